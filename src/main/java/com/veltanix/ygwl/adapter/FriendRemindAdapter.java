/*
 * Shows friend reminders in a list. Each row has a round avatar and the reminder text. The avatar
 * is fetched through GetJson by joining the picture-host prefix with the bean's image path. A
 * ViewHolder is stored as the row's tag, so the view lookups run only when a row is first
 * inflated, and recycled rows reuse them.
 */
package com.veltanix.ygwl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.bean.FriendRemindBean;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.widget.CircleImageView;

import java.util.List;

public class FriendRemindAdapter extends BaseAdapter {

	private List<FriendRemindBean> list;
	private Context context;
	GetJson getjson;

	public FriendRemindAdapter(Context context, List<FriendRemindBean> list) {
		this.list = list;
		this.context = context;
		getjson = new GetJson(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so an id follows the slot in the list, not the reminder in
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_friend_remind, parent, false);
			holder = new ViewHolder();
			holder.icon = (CircleImageView) convertView
					.findViewById(R.id.iv_friend_remind_icon);
			holder.msg = (TextView) convertView
					.findViewById(R.id.tv_friend_remind_msg);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder made for it in the branch above.
			holder = (ViewHolder) convertView.getTag();
		}
		FriendRemindBean bean = list.get(position);
		// The prefix and the image path are joined with no separator, unlike the advert pager,
		// which puts "/" between them.
		getjson.loadPic(com.veltanix.ygwl.common.UrlConstants.PICIP + bean.getBuyuser_img(),
				holder.icon);
		holder.msg.setText(bean.getNews_desc());
		return convertView;
	}

	class ViewHolder {
		CircleImageView icon;
		TextView msg;
	}
}
