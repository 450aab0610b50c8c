/*
 * Shows the user's friends in a pull-to-refresh list that is filled page by page from the server,
 * with a search box that narrows the list locally. The refresh and load-more gestures call refresh
 * or loadMore, which set page and send requestFriendList. handMessage parses the "list" array from
 * the reply and passes it to reload. totalList is shared by the adapter, the search filter and the
 * item click handler, so it is changed in place and never replaced. flag and isAll together decide
 * whether a new request is sent and whether a reply replaces the list.
 */
package com.veltanix.ygwl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.adapter.MyListAdapter;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.FriendBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.ui.ContentItem_My_Myfriend;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyFriendActivity extends BaseActivity implements View.OnClickListener{
	private MyListAdapter<FriendBean> adapter;
	private List<FriendBean> totalList;
	private ZrcListView listView;
	/**
	 * Server page number: refresh resets it to 1, and loadMore adds one before each request.
	 */
	int page=1;
	/**
	 * True from the moment requestFriendList sends a request until reload runs. While it is true,
	 * loadMore only closes its indicator.
	 */
	boolean flag=false;
	private EditText et_search;
	private LinearLayout ll_search;
	private android.widget.LinearLayout.LayoutParams lp;
	// 0: list shows the server data, 1: list is filtered by the search text
	int isAll=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {       
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfriend);
		initTitle();
		initView();
	}

	private void initTitle() {
		ImageButton back = (ImageButton) findViewById(R.id.ib_head_back);
		TextView title = (TextView) findViewById(R.id.tv_head_title);
		title.setText("我的好友");
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_myfriend_search:
			 et_search.setCursorVisible(true);
			 ll_search.setGravity(Gravity.LEFT);
			 ll_search.postInvalidate();
			break;
		case R.id.ib_head_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		ll_search = (LinearLayout) findViewById(R.id.ll_myfriend_search);
		lp = (android.widget.LinearLayout.LayoutParams) ll_search.getLayoutParams();
		et_search = (EditText) findViewById(R.id.et_myfriend_search);
		et_search.setOnClickListener(this);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled, and both paths return false, so
				// the event is never consumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
				    // An empty query returns to server mode: isAll goes back to 0 and the list's
				    // refresh starts. Its start listener calls refresh(), which requests page 1,
				    // and the reply replaces the filtered entries.
				    if("".equals(et_search.getText().toString())){
				    	isAll=0;
				    	listView.refresh();
				    }else{
				    	// A non-empty query filters totalList in place and redisplays it. With
				    	// isAll set to 1, reload ignores its argument and only notifies the
				    	// adapter.
				    	isAll=1;
				    	flag=true;
						filterFriends(et_search.getText().toString());
						reload(totalList);
				    }
				    et_search.setCursorVisible(false);
				    ll_search.setGravity(Gravity.CENTER_HORIZONTAL);
					ll_search.postInvalidate();
					// The keyboard is hidden and the search box is recentred after every search,
					// whether the query is empty or not.
					InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				    return false;
				}
				return false;
			}
		});
		listView = (ZrcListView) findViewById(R.id.zListView);
		ZrcListViewUtil.initZrcListView(this, listView, true);
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		// totalList is the adapter's backing list, so every change must happen in place and be
		// followed by notifyDataSetChanged.
		totalList = new ArrayList<FriendBean>();
		adapter = new MyListAdapter<FriendBean>(this, ContentItem_My_Myfriend.class, totalList);
		listView.setAdapter(adapter);
		listView.refresh();
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				Intent intent=new Intent(MyFriendActivity.this, VIPInfoActivity.class);
				Bundle bundle=new Bundle();
				// The position indexes totalList directly, so after a search it refers to an entry
				// in the filtered list.
				bundle.putString("name", totalList.get(position).getBuyuser_user());
				bundle.putString("id", totalList.get(position).getFriend_id());
				intent.putExtras(bundle);
		    	 startActivity(intent);
			}
		});
	}

	/**
	 * Removes every friend whose buyuser_user does not contain text, using the iterator's own
	 * remove to avoid a ConcurrentModificationException. The match is case-sensitive: "li" keeps
	 * "alice" and drops "Bob". Removed friends come back only when a later refresh replaces the
	 * list.
	 */
	protected void filterFriends(String text) {
		Iterator<FriendBean> it=totalList.iterator();
		while (it.hasNext()) {
			FriendBean  fb= it.next();
			if(!fb.getBuyuser_user().contains(text)){
				it.remove();
			}
		}
	}

	@Override
	public void handMessage(Message msg) {
		switch (msg.what) {
		case MY_FRIEND_LIST_CODE:
			String rejson=msg.getData().getString("MY_FRIEND_LIST_CODE");
			int code=JsonUtil.getIntValue(rejson, "code");
			// On success the "list" array is parsed with Gson. A null result only closes the
			// load-more indicator and leaves the entries unchanged.
			if(code==CommonConfig.SUCCESS_CODE){
				String res=GsonUtils.getJsonStr(rejson, "list");
				Gson gson=new Gson();
				List<FriendBean> list=gson.fromJson(res, new TypeToken<ArrayList<FriendBean>>(){}.getType());
				if(list!=null){
					reload(list);
				}else{
					listView.setLoadMoreSuccess();
				}
			}else if(code==CommonConfig.ERROR_CODE){
				if(totalList.size()==0){
					listView.setRefreshSuccess("刷新成功");
					showToast("暂无好友!", false);
				}else{
					listView.setLoadMoreSuccess();
				}
			}
			break;
		default:
			break;
		}
	}

	private void requestFriendList() {
		flag=true;
		String url = com.veltanix.ygwl.common.UrlConstants.MY_FRIEND_LIST_URL;
		Map<String, String> map = new HashMap<String, String>();
		map.put("buyuser_id", AppGlobal.getInstance().getUserInfo().getBuyuser_id());
		// The page goes out as a string, so a refresh always sends "1".
		map.put("page", String.valueOf(page));
		requestJson(this, MY_FRIEND_LIST_CODE, url, map);
	}

	private void refresh() {
		page=1;
		requestFriendList();
	}

	private void loadMore() {
		if(flag){
			listView.setLoadMoreSuccess();
		}else{
			page++;
			requestFriendList();
		}
	}

	/**
	 * With isAll at 0, the list is replaced by the page just received rather than added to: after
	 * page 2 returns 10 friends, totalList holds only those 10. Either way flag is cleared, which
	 * allows the next load-more to fetch.
	 */
	private void reload(List<FriendBean> list) {
		if(isAll==0){
			totalList.clear();
			totalList.addAll(list);
		}
		adapter.notifyDataSetChanged();
		listView.setRefreshSuccess("刷新成功");
		flag=false;
	}
	@Override
	protected void onPause() {
		// The keyboard is hidden whenever the activity pauses.
		InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		super.onPause();
	}
}
