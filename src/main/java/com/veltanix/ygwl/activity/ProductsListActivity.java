/*
 * Shows a paged product list for one shop, taken from the "id" extra, with three dropdown filters
 * for listing mode, category and price order. Pull-to-refresh calls refresh(), which resets page
 * to 1, and load-more calls loadMore(), which advances page. Both go through requestProductList(),
 * which sends the current search, sort and type values as optional parameters through requestJson
 * under PRODUCT_LIST_CODE. The reply comes back in handMessage, which hands parsed products to
 * reload() to replace or extend totalList, the list behind the adapter. Picking a row in any popup
 * sets its filter field and tab label, clears totalList and restarts the list's refresh.
 */
package com.veltanix.ygwl.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.ygwl.R;
import com.veltanix.ygwl.adapter.ProductListAdapter;
import com.veltanix.ygwl.base.BaseActivity;
import com.veltanix.ygwl.bean.ProductListBean;
import com.veltanix.ygwl.bean.SearchGoodsTypeBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.GsonUtils;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductsListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Shop id from the "id" extra; it is sent as infoid on every product request and passed on to
     * the detail screen.
     */
    String sp_id;
    String sp_name;
    private ZrcListView listView;
    private ProductListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is emptied on page 1 and on every filter change,
     * and appended to on later pages.
     */
    private List<ProductListBean> totalList;
    /**
     * Category choices: index 0 is a local all-categories entry that means no category filter, and
     * the downloaded categories follow it.
     */
    List<SearchGoodsTypeBean> list_type;
    List<String> list_all;
    List<String> list_sort;

    PopupWindow pop1;
    PopupWindow pop2;
    PopupWindow pop3;
    /**
     * Page sent with the next request; refresh() sets it to 1 and loadMore() increments it.
     */
    int page = 1;
    /**
     * Set when a request is sent and cleared only in reload(), so while a request is pending
     * loadMore() sends nothing; after an error reply or a missing list it stays set until a later
     * request succeeds.
     */
    boolean flag = false;
    String search;//按评论数查找
    String sort;//按高低价查找
    String type;//按类别查找
    View view_tab;
    LinearLayout ll_tab1, ll_tab2, ll_tab3;
    TextView tv_tab1, tv_tab2, tv_tab3;

    GetJson getjson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productslist);
        getjson = new GetJson(this);
        initTitle();
        initView();
        requestCondition();
        initTab();
        initPop1();
        initPop3();
    }

    private void requestCondition(){
        list_all = new ArrayList<>();
        list_all.add("新品");
        list_all.add("评论数");
        list_type = new ArrayList<>();
        SearchGoodsTypeBean b = new SearchGoodsTypeBean();
        b.setClassname("全部类别");
        list_type.add(b);
        // The category reply arrives asynchronously, and initPop2 is called only on SUCCESS_CODE;
        // on any other code pop2 stays null.
        getjson.loadNetWorkData(com.veltanix.ygwl.common.UrlConstants.TYPE_SEARCH_PRODUCT_URL, new JsonCallBack() {
            @Override
            public void getResponse(String response) {
                int code = JsonUtil.getIntValue(response, "code");
                if(code==CommonConfig.SUCCESS_CODE){
                    String res = GsonUtils.getJsonStr(response, "list");
                    Gson gson = new Gson();
                    List<SearchGoodsTypeBean> list = gson.fromJson(res, new TypeToken<ArrayList<SearchGoodsTypeBean>>(){}.getType());
                initPop2(list);
                }
            }
        });
        list_sort = new ArrayList<>();
        list_sort.add("默认排序");
        list_sort.add("价格由低到高");
        list_sort.add("价格由高到低");

    }

    private void initTitle(){
        // The starting intent must carry extras, since getExtras() is used directly; its "id"
        // becomes sp_id.
        Bundle bundle = getIntent().getExtras();
        sp_id = bundle.getString("id");
        sp_name = bundle.getString("sp_name");
        ImageButton back = (ImageButton)findViewById(R.id.ib_head_back);
        TextView title = (TextView)findViewById(R.id.tv_head_title);
        title.setText("商品列表");
        back.setOnClickListener(this);
    }

    private void initView(){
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
        totalList = new ArrayList<>();
        adapter = new ProductListAdapter(this, totalList);
        listView.setAdapter(adapter);
        // Starts the first load; the refresh listener registered above calls refresh(), which
        // requests page 1.
        listView.refresh();
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                Intent intent = new Intent(ProductsListActivity.this, ProductsDetailActivity.class);
                Bundle bundle = new Bundle();
                // The clicked position indexes totalList to pick the product's g_id, sent to the
                // detail screen as "id" together with the shop id.
                bundle.putString("id", totalList.get(position).getG_id());
                bundle.putString("sp_id", sp_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initTab(){
        view_tab = findViewById(R.id.view_pro_tab);
        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
        tv_tab1.setText("综合");
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
    }

    @Override
    public void handMessage(Message msg) {
        switch (msg.what){
            // Replies to requestProductList arrive here with the raw JSON stored under a bundle
            // key of the same name; on success a parsed list goes to reload(), and a missing list
            // only stops the refresh and load-more indicators.
            case PRODUCT_LIST_CODE: {
                String rejson = msg.getData().getString("PRODUCT_LIST_CODE");
                int code = JsonUtil.getIntValue(rejson, "code");
                if(code==CommonConfig.SUCCESS_CODE){
                    String res = GsonUtils.getJsonStr(rejson, "list");
                    Gson gson = new Gson();
                    List<ProductListBean> list = gson.fromJson(res, new TypeToken<ArrayList<ProductListBean>>(){}.getType());
                    if(list!=null)
                        reload(list);
                    else {
                        listView.setRefreshSuccess("刷新成功");
                        listView.setLoadMoreSuccess();
                    }
                } else if(code==CommonConfig.ERROR_CODE){
                    if(totalList.size()==0){
                        listView.setRefreshSuccess("刷新成功");
                        if(page==1)
                        showToast("暂无商品!", false);
                    } else
                        listView.setLoadMoreSuccess();
                }
                break;
            }
        }
    }

    /**
     * Each null filter is left out of the map so the server applies its own default; for example,
     * after choosing low-to-high price with no other filter the map holds infoid, page=1 and
     * sort=asc.
     */
    private void requestProductList(){
        flag = true;
        String url = com.veltanix.ygwl.common.UrlConstants.PRODUCT_LIST_URL;
        Map<String, String> map = new HashMap<>();
        map.put("infoid", sp_id);
        map.put("page", page+"");
        if(sort!=null)
            map.put("sort", sort);
        if(type!=null)
            map.put("sp_cid", type);
        if(search!=null)
            map.put("search", search);
        requestJson(this, PRODUCT_LIST_CODE, url, map);
    }

    private void refresh(){
        page = 1;
        requestProductList();
    }

    /**
     * While a request is pending the load-more indicator is simply closed, so page is not advanced
     * twice for one reply.
     */
    private void loadMore(){
        if(flag)
            listView.setLoadMoreSuccess();
        else {
            page++;
            requestProductList();
        }
    }

    /**
     * On page 1 the old rows are dropped so a refresh replaces the list, while later pages append;
     * clearing flag lets the next loadMore request page+1.
     */
    private void reload(List<ProductListBean> list){
        if(page==1)
            totalList.clear();
        totalList.addAll(list);
        adapter.notifyDataSetChanged();
        listView.setRefreshSuccess("刷新成功");
        listView.startLoadMore();
        flag = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_head_back:{
                finish();
                break;
            }
            case R.id.ll_tab1:{
                showPopupWindow(pop1, view_tab);
                break;
            }
            case R.id.ll_tab2:{
                // pop2 is only built once the category list has been loaded
                if(list_type!=null && pop2!=null)
                    showPopupWindow(pop2, view_tab);
                else{
                    showToast("暂无类别分类", false);
                }
                break;
            }
            case R.id.ll_tab3:{
                showPopupWindow(pop3, view_tab);
                break;
            }
        }
    }

    /**
     * Opens the popup directly below the tab bar.
     */
    private void showPopupWindow(PopupWindow pop, View view){
        pop.showAsDropDown(view);
    }

    /**
     * Builds the listing-mode popup from list_all: row 0 sends no search parameter and row 1 sends
     * "countsort". Row 0 starts highlighted to match the initial state, where search is null.
     */
    private void initPop1(){
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_search, null);
        final LinearLayout add = (LinearLayout) view.findViewById(R.id.ll_alltype);
        if(list_all!=null){
            // Each row stores its index as a tag, which the click handler reads back to choose the
            // filter.
            for(int i=0;i<list_all.size();i++){
                View item = LayoutInflater.from(this).inflate(R.layout.layout_pop_item, null);
                final TextView tv = (TextView) item.findViewById(R.id.tv_all_subtype);
                tv.setText(list_all.get(i));
                final ImageView iv = (ImageView) item.findViewById(R.id.iv_all_s);
                if(i==0){
                    iv.setVisibility(View.VISIBLE);
                    tv.setTextColor(0xffff0000);
                }
                item.setTag(i);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every row in the container is reset to black with its tick hidden, then
                        // the tapped row is turned red with its tick shown, so one row stays
                        // highlighted.
                        int count = add.getChildCount();
                        for(int i=0;i<count;i++){
                            View v_sub = add.getChildAt(i);
                            ImageView iv_sub = (ImageView) v_sub.findViewById(R.id.iv_all_s);
                            TextView tv_sub = (TextView) v_sub.findViewById(R.id.tv_all_subtype);
                            iv_sub.setVisibility(View.GONE);
                            tv_sub.setTextColor(0xff000000);
                        }
                        iv.setVisibility(View.VISIBLE);
                        tv.setTextColor(0xffff0000);
                        pop1.dismiss();
                        int c = (int) item.getTag();
                        if(c==0){
                            search = null;
                            tv_tab1.setText("新品");
                        } else {
                            search = "countsort";
                            tv_tab1.setText("评论数");
                        }
                        // Dropping the rows before refreshing keeps results from the old filter
                        // off screen while page 1 for the new filter loads.
                        totalList.clear();
                        listView.requestLayoutIfNecessary();
                        listView.refresh();
                    }
                });
                add.addView(item);
            }

        }
        // Focusable full-width popup; the transparent background drawable together with
        // outside-touchable lets a tap outside dismiss it.
        pop1 = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pop1.setBackgroundDrawable(new ColorDrawable(0));
        pop1.setOutsideTouchable(true);
        pop1.setAnimationStyle(R.style.PopupAnimation);
        pop1.update();
        pop1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Builds the category popup once the category request succeeds. The downloaded classes are
     * appended after the placeholder at index 0, so a row's tag equals its index in list_type and
     * leads straight to its cid.
     */
    private void initPop2(List<SearchGoodsTypeBean> list){
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_search, null);
        final LinearLayout add = (LinearLayout) view.findViewById(R.id.ll_alltype);
        if(list_type!=null){
            list_type.addAll(list);
            for(int i=0;i<list_type.size();i++){
                View item = LayoutInflater.from(this).inflate(R.layout.layout_pop_item, null);
                final TextView tv = (TextView) item.findViewById(R.id.tv_all_subtype);
                tv.setText(list_type.get(i).getClassname());
                final ImageView iv = (ImageView) item.findViewById(R.id.iv_all_s);
                if(i==0){
                    iv.setVisibility(View.VISIBLE);
                    tv.setTextColor(0xffff0000);
                }
                item.setTag(i);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = add.getChildCount();
                        for(int i=0;i<count;i++){
                            View v_sub = add.getChildAt(i);
                            ImageView iv_sub = (ImageView) v_sub.findViewById(R.id.iv_all_s);
                            TextView tv_sub = (TextView) v_sub.findViewById(R.id.tv_all_subtype);
                            iv_sub.setVisibility(View.GONE);
                            tv_sub.setTextColor(0xff000000);
                        }
                        iv.setVisibility(View.VISIBLE);
                        tv.setTextColor(0xffff0000);
                        pop2.dismiss();
                        int c = (int) item.getTag();

                        if(c==0) {
                            // Index 0 is the placeholder, so no sp_cid parameter is sent.
                            type = null;
                            tv_tab2.setText("类别");
                        } else {
                            type = list_type.get(c).getCid();
                            String ss = list_type.get(c).getClassname();
                            // Long names are shortened for the tab: a 6-character name shows its
                            // first 4 characters followed by "...", while a 4-character name is
                            // shown unchanged.
                            if(ss.length()>4)
                                ss = ss.substring(0, 4)+"...";
                            tv_tab2.setText(ss);
                        }
                        totalList.clear();
                        listView.requestLayoutIfNecessary();
                        listView.refresh();
                    }
                });
                add.addView(item);
            }
        }

        pop2 = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pop2.setBackgroundDrawable(new ColorDrawable(0));
        pop2.setOutsideTouchable(true);
        pop2.setAnimationStyle(R.style.PopupAnimation);
        pop2.update();
        pop2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Builds the price-order popup from list_sort, which has no null check here and so depends on
     * requestCondition having run. Tags 0, 1 and 2 give no sort, "asc" and "desc".
     */
    private void initPop3(){
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_search, null);
        final LinearLayout add = (LinearLayout) view.findViewById(R.id.ll_alltype);
        for(int i=0;i<list_sort.size();i++){
            View item = LayoutInflater.from(this).inflate(R.layout.layout_pop_item, null);
            final TextView tv = (TextView) item.findViewById(R.id.tv_all_subtype);
            tv.setText(list_sort.get(i));
            final ImageView iv = (ImageView) item.findViewById(R.id.iv_all_s);
            if(i==0){
                iv.setVisibility(View.VISIBLE);
                tv.setTextColor(0xffff0000);
            }
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = add.getChildCount();
                    for(int i=0;i<count;i++){
                        View v_sub = add.getChildAt(i);
                        ImageView iv_sub = (ImageView) v_sub.findViewById(R.id.iv_all_s);
                        TextView tv_sub = (TextView) v_sub.findViewById(R.id.tv_all_subtype);
                        iv_sub.setVisibility(View.GONE);
                        tv_sub.setTextColor(0xff000000);
                    }
                    iv.setVisibility(View.VISIBLE);
                    tv.setTextColor(0xffff0000);
                    pop3.dismiss();
                    int c = (int) item.getTag();
                    switch (c){
                        case 0:{
                            sort = null;
                            tv_tab3.setText("排序");
                            break;
                        }
                        case 1:{
                            sort = "asc";
                            tv_tab3.setText("由低到高");
                            break;
                        }
                        case 2:{
                            sort = "desc";
                            tv_tab3.setText("由高到低");
                            break;
                        }
                    }
                    totalList.clear();
                    listView.requestLayoutIfNecessary();
                    listView.refresh();
                }
            });
            add.addView(item);
        }
        pop3 = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pop3.setBackgroundDrawable(new ColorDrawable(0));
        pop3.setOutsideTouchable(true);
        pop3.setAnimationStyle(R.style.PopupAnimation);
        pop3.update();
        pop3.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
}
