/*
 * Declares no fields or methods, so only the implicit no-argument constructor exists.
 */
package com.veltanix.ygwl.bean;

public class NearByVIPBean {
}
