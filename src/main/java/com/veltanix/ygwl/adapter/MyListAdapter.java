/*
 * Generic list adapter whose rows are BaseViewGroup subclasses. A missing row is created by
 * reflection from itemClass. Each row then gets its list element through setParam and redraws
 * itself in updateView.
 */
package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.ygwl.base.BaseViewGroup;

import java.util.List;

/**
 * 通用列表适配器：每一行是一个ContentItem（BaseViewGroup的子类），由它显示list中的一条数据
 */
public class MyListAdapter<T> extends BaseAdapter {
	private Context context;
	private Class<? extends BaseViewGroup<T>> itemClass;
	private List<T> list;

	public MyListAdapter(Context context, Class<? extends BaseViewGroup<T>> itemClass, List<T> list) {
		this.context = context;
		this.itemClass = itemClass;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty list instead of an exception.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewGroup<T> item;
		// A recycled view is reused only if it is an instance of itemClass. Otherwise a new row is
		// built, which needs a public constructor taking just a Context. Any reflection failure is
		// rethrown unchecked.
		if (convertView != null && itemClass.isInstance(convertView)) {
			item = (BaseViewGroup<T>) convertView;
		} else {
			try {
				item = itemClass.getConstructor(Context.class).newInstance(context);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// setParam has to run before updateView, because updateView draws the value stored here.
		item.setParam(list.get(position));
		item.updateView();
		return item;
	}
}
