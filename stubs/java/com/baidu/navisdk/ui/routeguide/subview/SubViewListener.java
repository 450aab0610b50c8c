// Stand-in for the Baidu navigation SDK's SubViewListener: the host's listener handed to a sub-view.
package com.baidu.navisdk.ui.routeguide.subview;

public interface SubViewListener {
}
