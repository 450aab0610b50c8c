/*
 * Serializable cart line. It holds the cart, goods and shop ids, the goods name, image, normal and
 * VIP price, the shop's sp_man and a title, all as strings, plus a quantity and a checked flag.
 * Every field is a String or a primitive, so ObjectOutputStream or an Intent can carry it without
 * extra work.
 */
package com.veltanix.ygwl.bean;

import java.io.Serializable;

public class ShoppingListBean implements Serializable {
    private String gwc_id;
    private String g_id;
    private String g_name;
    /**
     * Prices are kept as text, so any total has to parse them first.
     */
    private String g_price;
    private String g_vip_price;
    private String g_images;
    private String sp_id;
    private String sp_man;
    private String title;
    /**
     * Quantity of this line. Nothing here bounds it, so zero or negative values are stored as
     * given.
     */
    private int count;
    /**
     * False on a new object until setChecked is called.
     */
    private boolean checked;

    public String getGwc_id() {
        return gwc_id;
    }

    public void setGwc_id(String gwc_id) {
        this.gwc_id = gwc_id;
    }

    public String getG_id() {
        return g_id;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }

    public String getG_name() {
        return g_name;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public String getG_price() {
        return g_price;
    }

    public void setG_price(String g_price) {
        this.g_price = g_price;
    }

    public String getG_vip_price() {
        return g_vip_price;
    }

    public void setG_vip_price(String g_vip_price) {
        this.g_vip_price = g_vip_price;
    }

    public String getG_images() {
        return g_images;
    }

    public void setG_images(String g_images) {
        this.g_images = g_images;
    }

    public String getSp_id() {
        return sp_id;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public String getSp_man() {
        return sp_man;
    }

    public void setSp_man(String sp_man) {
        this.sp_man = sp_man;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
