/*
 * Shows the signed-in buyer's shopping cart as a pull-to-refresh list where rows can be selected,
 * have their quantity changed, be deleted, or be sent to checkout. A pull, or a resume while
 * AppGlobal.ifshopping is set, calls requestShoppingList, which rebuilds the shared data list from
 * the server reply. countFee then recomputes the total price and item count from the checked rows.
 * CartAdapter is given this fragment as its click listener, so row buttons reach onClick with the
 * row position in the view tag. Views are bound in onViewCreated, so clear, onResume and countFee
 * rely on it having run first.
 */
package com.veltanix.ygwl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.ygwl.R;
import com.veltanix.ygwl.activity.OrderCommitActivity;
import com.veltanix.ygwl.adapter.CartAdapter;
import com.veltanix.ygwl.base.AppGlobal;
import com.veltanix.ygwl.base.BaseFragment;
import com.veltanix.ygwl.bean.ShoppingListBean;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;
import com.veltanix.ygwl.net.GetJson;
import com.veltanix.ygwl.util.Arith;
import com.veltanix.ygwl.util.JsonUtil;
import com.veltanix.ygwl.util.ZrcListViewUtil;
import com.veltanix.ygwl.widget.RefreshListView.ZrcListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingFragment extends BaseFragment implements View.OnClickListener {
    private ZrcListView listView;
    private CartAdapter adapter;
    LinearLayout ll_checkall;
    LinearLayout ll_nullinfo;// 无数据界面
    LinearLayout ll_count_fee;// 结算框
    ImageView iv_checkall;
    /**
     * Set in onAttach only when the host activity implements OnButtonClick, and nulled in
     * onDetach; the empty-cart "go shopping" image forwards its click through it with position 0.
     */
    public OnButtonClick listener;

    ImageView tobuy;
    TextView tv_topay;
    View view_zrc;

    private TextView totalCount;
    private TextView totalFee;

    public interface OnButtonClick {
        void onButtonClick(View v, int position);
    }

    boolean ifchecked = true;
    /**
     * Whether every row is checked. countFee sets it to true and clears it at the first unchecked
     * row, so an empty cart counts as all checked. The select-all toggle reads it to decide its
     * direction.
     */
    boolean ifallchecked = true;
    GetJson getjson;
    private LinkedList<ShoppingListBean> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping, container, false);
    }

    /**
     * Empties the list and hides both the empty-cart panel and the checkout bar; each caller then
     * shows the panel it needs.
     */
    public void clear() {
        data.clear();
        ll_nullinfo.setVisibility(View.GONE);
        ll_count_fee.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppGlobal.ifshopping) {
            // The flag is reset before reloading, so only the first resume after it was set
            // triggers a reload.
            AppGlobal.ifshopping = false;
            ll_nullinfo.setVisibility(View.GONE);
            ll_count_fee.setVisibility(View.GONE);
            listView.requestLayoutIfNecessary();
            listView.refresh();
        }
        if (AppGlobal.ifpay) {
            AppGlobal.ifpay = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getjson = new GetJson(getActivity());
        initTitle(view);
        initCart(view);
    }

    private void initTitle(View view) {
        ImageButton back = (ImageButton) view.findViewById(R.id.ib_head_back);
        TextView title = (TextView) view.findViewById(R.id.tv_head_title);

        back.setVisibility(View.GONE);
        title.setText("购物车");

    }

    // 获取店铺列表和商品信息
    private void requestShoppingList() {

        // The buyer id is appended to the list URL, so user info must be non-null here; initCart
        // only starts a load when it is.
        getjson.loadNetWorkData(
                com.veltanix.ygwl.common.UrlConstants.SHOPPING_CAR_LIST_URL
                        + AppGlobal.getInstance().getUserInfo().getBuyuser_id(), new JsonCallBack() {

                    @Override
                    public void getResponse(String response) {
                        // A success code rebuilds the list. ERROR_CODE is treated as an empty
                        // cart. Any other code only ends the refresh with a failure message and
                        // keeps the old rows.
                        int code = JsonUtil.getIntValue(response, "code");
                        if (code == CommonConfig.SUCCESS_CODE) {
                            ll_count_fee.setVisibility(View.VISIBLE);
                            try {
                                JSONArray array = new JSONObject(response).getJSONArray("list");
                                // The old rows are cleared only after the "list" array has been
                                // read, so a reply without it leaves the current cart in place.
                                data.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject j = array.getJSONObject(i);
                                    ShoppingListBean bean = new ShoppingListBean();
                                    bean.setGwc_id(j.optString("gwc_id"));
                                    bean.setG_id(j.optString("g_id"));
                                    bean.setG_price(j.optString("g_price"));
                                    bean.setG_vip_price(j.optString("g_vip_price"));
                                    bean.setSp_man(j.optString("sp_man"));
                                    bean.setG_name(j.optString("g_name"));
                                    bean.setTitle(j.optString("title"));
                                    bean.setG_images(j.optString("g_images"));
                                    bean.setSp_id(j.optString("sp_id"));
                                    String num = j.optString("g_num");
                                    // g_num must be an integer string. For a missing key optString
                                    // returns an empty string, and parseInt then throws
                                    // NumberFormatException, which the JSONException catch does
                                    // not cover.
                                    bean.setCount(Integer.parseInt(num));
                                    // Every reloaded row starts checked, so after a reload the
                                    // totals cover the whole cart.
                                    bean.setChecked(true);
                                    data.add(bean);
                                }
                                adapter.notifyDataSetChanged();
                                countFee();
                                listView.setRefreshSuccess("刷新成功");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == CommonConfig.ERROR_CODE) {
                            clear();
                            listView.setRefreshSuccess("刷新成功");
                            ll_nullinfo.setVisibility(View.VISIBLE);
                            ll_count_fee.setVisibility(View.GONE);
                        } else {
                            listView.setRefreshSuccess("刷新失败");
                        }

                    }
                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnButtonClick) {
            listener = (OnButtonClick) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    private void initCart(View view) {
        ll_nullinfo = (LinearLayout) view.findViewById(R.id.ll_cart_nullinfo);
        ll_count_fee = (LinearLayout) view.findViewById(R.id.ll_count_fee);
        tobuy = (ImageView) view.findViewById(R.id.iv_shoppingcar_tobuy);
        tobuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(v, 0);
                }

            }
        });
        view_zrc = view.findViewById(R.id.view_zrc);
        tv_topay = (TextView) view.findViewById(R.id.tv_cart_allinfo);
        tv_topay.setOnClickListener(this);
        // 初始化zrcListView
        listView = (ZrcListView) view.findViewById(R.id.zListView);
        ZrcListViewUtil.initZrcListView(getActivity(), listView, true);
        // Starting a pull, or calling listView.refresh(), runs this listener, which leads to
        // requestShoppingList.
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // This list is shared by reference with the adapter; the fragment changes it in place and
        // then calls notifyDataSetChanged.
        data = new LinkedList<ShoppingListBean>();
        adapter = new CartAdapter(getActivity(), data, this);
        adapter.setOperationListener(this);
        listView.setAdapter(adapter);

        if (AppGlobal.getInstance().getUserInfo() != null) {
            listView.refresh();
        }

        iv_checkall = (ImageView) view.findViewById(R.id.iv_cart_chekall);
        ll_checkall = (LinearLayout) view.findViewById(R.id.ll_cart_chekall);
        ll_checkall.setOnClickListener(this);

        totalFee = (TextView) view.findViewById(R.id.tv_cart_allpay);
        // Same view id as tv_topay, so the checkout button itself shows the "去结算(n)" count.
        totalCount = (TextView) view.findViewById(R.id.tv_cart_allinfo);

        // With the list still empty this shows a total of 0.0, a count of 0, and the all-selected
        // icon.
        countFee();
    }

    private void refresh() {
        requestShoppingList();// 请求数据
    }

    /**
     * Results of the last countFee run; the checkout branch reads both without recomputing.
     */
    Double all;
    int num;

    /**
     * Sums price times count over checked rows and updates the select-all icon and both labels. A
     * buyer whose buyuser_ka is empty pays g_price; otherwise g_vip_price is used. Example:
     * checked rows with price "12.5" × 2 and "3" × 1 give all = 28.0 and num = 3. An unchecked row
     * adds nothing but clears ifallchecked.
     */
    public void countFee() {
        all = 0.0;
        num = 0;
        ifallchecked = true;
        for (ShoppingListBean cp : data) {
            if (cp.isChecked()) {
                Double price;
                if ("".equals(AppGlobal.getInstance().getUserInfo().getBuyuser_ka())) {
                    price = Double.parseDouble(cp.getG_price());
                } else {
                    price = Double.parseDouble(cp.getG_vip_price());
                }
                int count = cp.getCount();
                Double allMoney = Arith.mul(price, count);
                all = Arith.add(all, allMoney);
                num += count;
            } else {
                ifallchecked = false;
            }
        }
        iv_checkall.setBackgroundResource(ifallchecked ? R.drawable.shopping_select : R.drawable.shopping_unselect);
        // Double.toString prints the raw value, for example 28.0, with no fixed two decimals.
        totalFee.setText("￥" + Double.toString(all));
        totalCount.setText("去结算(" + Integer.toString(num) + ")");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_cart_chekall:
                // Flips every row to the opposite of the current all-checked state. countFee below
                // then recomputes ifallchecked from the rows.
                if (!ifallchecked) {

                    ifallchecked = true;
                    iv_checkall.setBackgroundResource(R.drawable.shopping_select);
                    for (ShoppingListBean bean : data) {
                        bean.setChecked(true);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ifallchecked = false;
                    iv_checkall.setBackgroundResource(R.drawable.shopping_unselect);
                    for (ShoppingListBean bean : data) {
                        bean.setChecked(false);
                        adapter.notifyDataSetChanged();
                    }
                }
                countFee();
                break;
            case R.id.ll_cart_check: {
                // The tag holds the row's position in data, which is used directly as the list
                // index.
                int tag = (int) v.getTag();
                ShoppingListBean product = this.data.get(tag);
                if (product != null) {
                    if (!product.isChecked()) {
                        ifchecked = true;
                        product.setChecked(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        ifchecked = false;
                        product.setChecked(false);
                        adapter.notifyDataSetChanged();
                    }
                }
                countFee();
                break;

            }
            // 减少数量
            case R.id.ll_cart_minus: {
                int tag = (int) v.getTag();
                ShoppingListBean product = data.get(tag);
                if (product != null) {
                    int count = product.getCount();
                    // The quantity stays between 1 and 99: minus stops at 1 and add stops at 99.
                    // The change is only local, since no request is sent from here.
                    if (count != 1) {
                        count--;
                        product.setCount(count);
                        adapter.notifyDataSetChanged();
                    }
                }
                countFee();
                break;
            }
            // 增加数量
            case R.id.ll_cart_add: {
                int tag = (int) v.getTag();
                ShoppingListBean product = data.get(tag);
                if (product != null) {
                    int count = product.getCount();
                    if (count != 99) {
                        count++;
                        product.setCount(count);
                        adapter.notifyDataSetChanged();
                    }
                }
                countFee();
                break;
                // 删除
            }
            case R.id.iv_cart_delete: {
                int tag = (int) v.getTag();
                String gwc_id = data.get(tag).getGwc_id();

                // The server removal and the row animation start together. The row leaves data
                // when the animation ends, whatever the server answers; a failed removal shows a
                // toast and reloads the cart.
                removeShopping(gwc_id);

                // Converts the list position to an index among the currently visible children,
                // because getChildAt only covers rows on screen.
                View vv = listView.getChildAt(tag - listView.getFirstVisiblePosition());
                removeListItem(vv, tag);
                break;
                // 去结算

            }
            case R.id.tv_cart_allinfo: {
                // num comes from the last countFee, so zero means nothing is checked and no screen
                // is opened.
                if (num == 0) {
                    showToast("您尚未选择任何商品哦", false);
                    break;
                }
                List<ShoppingListBean> selectproduct = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    ShoppingListBean bean = data.get(i);
                    if (bean.isChecked()) {
                        selectproduct.add(bean);
                    }
                }

                Intent i = new Intent(getActivity(), OrderCommitActivity.class);
                Bundle b = new Bundle();
                // The list of checked beans goes into the bundle as a Serializable; the count and
                // the total go as strings, with the total in Double.toString form.
                b.putSerializable("data", (Serializable) selectproduct);
                b.putString("num", Integer.toString(num));
                b.putString("pay", Double.toString(all));
                i.putExtras(b);
                startActivity(i);
                break;
            }

        }
    }

    private void removeShopping(String id) {

        getjson.loadNetWorkData(
                com.veltanix.ygwl.common.UrlConstants.REMOVE_SHOPPING_URL + id,
                new JsonCallBack() {
                    public void getResponse(String response) {
                        // Only failure gets a response: a toast, then a full reload so the list
                        // matches the server again.
                        if (JsonUtil.getIntValue(response, "code") != CommonConfig.SUCCESS_CODE) {
                            showToast("删除失败", false);
                            listView.refresh();
                        }
                    }
                });

    }

    protected void removeListItem(View rowView, final int positon) {
        // The bean is captured now and removed by identity when the animation ends, so a list
        // changed during the animation does not cause the wrong row to be removed.
        final ShoppingListBean product = data.get(positon);
        final Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.list_item_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                data.remove(product);
                adapter.notifyDataSetChanged();
                countFee();
                // Once the last row is gone, the empty-cart panel replaces the checkout bar.
                if (data.size() == 0) {// 购物车为空
                    ll_nullinfo.setVisibility(View.VISIBLE);// 购物车无信息
                    ll_count_fee.setVisibility(View.GONE);// 结算消失
                }
                animation.cancel();
            }
        });
        rowView.startAnimation(animation);
    }

}
