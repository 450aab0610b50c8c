// Stand-in for the Baidu map SDK's Overlay: something the map holds on top of it.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
