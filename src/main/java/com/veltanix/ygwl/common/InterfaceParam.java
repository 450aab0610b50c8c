package com.veltanix.ygwl.common;

public interface InterfaceParam<T> {
	/**
	 *  设置展示的数据
	 *  @param obj
	 */
	public void setParam(T obj);
	
	/**
	 *  获取展示的数据
	 */
	public T getParam();
	
	/**
	 * Takes no arguments, so the view is redrawn from data the implementer already holds.
	 */
	public void updateView();

}
