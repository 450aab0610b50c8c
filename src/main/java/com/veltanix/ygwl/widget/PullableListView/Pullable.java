package com.veltanix.ygwl.widget.PullableListView;

/**
 * View will be scroll pull or scroll up
 * 
 */
public interface Pullable
{
    /**
     * Whether it is possible for the child view of this layout to scroll down.
     * 判断是否可以下拉，如果不需要下拉功能可以直接return false
     * 
     * @return true if it is possible to scroll down, false if scrolling down is
     *         not possible.
     */
    boolean canPullDown();

    /**
     * Whether it is possible for the child view of this layout to scroll up.
     * Override this if the child view is a custom view.
     * 判断是否可以上拉，如果不需要上拉功能可以直接return false
     * 
     * @return true if it is possible to scroll up, false if scrolling up is not
     *         possible.
     */
    boolean canPullUp();
}
