/*
 * Describes one order as twenty private String fields plus a list of nested GoodsInfo line items.
 * Every accessor stores or returns its value unchanged with no parsing, so prices and counts stay
 * text. It repeats many of MyorderBean's fields but not o_bianhao, and it uses its own GoodsInfo
 * type rather than GoodsInfoBean. The outer class is not Serializable while GoodsInfo is, so
 * serializing a whole OrderDetailBean throws NotSerializableException.
 */
package com.veltanix.ygwl.bean;

import java.util.List;

public class OrderDetailBean {
    private String o_id;
    /**
     * g_id also appears on each GoodsInfo entry, and nothing here keeps the two in step, so a
     * caller that edits one must update the other.
     */
    private String g_id ;
    private String g_num;
    private String o_addtime;
    /**
     * totalprice is stored as given and never summed from goodsinfo, so it can disagree with the
     * line items' g_price values if only one side is changed.
     */
    private String totalprice;
    private String o_state;
    private String pay_sn;
    private String sp_id;
    private String buyuser_id;
    private String o_finnshed_time;
    private String o_flg;
    private String o_flges;
    private String pay_id;
    private String send_type;
    private String shipping_code;
    private String express;
    private String sp_man;
    private String buyuser_name;
    private String buyuser_mobile;
    private String buyuser_adds;
    /**
     * Starts as null, and the setter keeps whatever list reference it is handed.
     */
    private List<GoodsInfo> goodsinfo;

    public String getBuyuser_name() {
        return buyuser_name;
    }

    public void setBuyuser_name(String buyuser_name) {
        this.buyuser_name = buyuser_name;
    }

    public String getBuyuser_mobile() {
        return buyuser_mobile;
    }

    public void setBuyuser_mobile(String buyuser_mobile) {
        this.buyuser_mobile = buyuser_mobile;
    }

    public String getBuyuser_adds() {
        return buyuser_adds;
    }

    public void setBuyuser_adds(String buyuser_adds) {
        this.buyuser_adds = buyuser_adds;
    }

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getG_id() {
        return g_id;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }

    public String getG_num() {
        return g_num;
    }

    public void setG_num(String g_num) {
        this.g_num = g_num;
    }

    public String getO_addtime() {
        return o_addtime;
    }

    public void setO_addtime(String o_addtime) {
        this.o_addtime = o_addtime;
    }

    public String getO_state() {
        return o_state;
    }

    public void setO_state(String o_state) {
        this.o_state = o_state;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public String getSp_id() {
        return sp_id;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public String getBuyuser_id() {
        return buyuser_id;
    }

    public void setBuyuser_id(String buyuser_id) {
        this.buyuser_id = buyuser_id;
    }

    public String getO_finnshed_time() {
        return o_finnshed_time;
    }

    public void setO_finnshed_time(String o_finnshed_time) {
        this.o_finnshed_time = o_finnshed_time;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getO_flg() {
        return o_flg;
    }

    public void setO_flg(String o_flg) {
        this.o_flg = o_flg;
    }

    public String getO_flges() {
        return o_flges;
    }

    public void setO_flges(String o_flges) {
        this.o_flges = o_flges;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getSend_type() {
        return send_type;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public String getShipping_code() {
        return shipping_code;
    }

    public void setShipping_code(String shipping_code) {
        this.shipping_code = shipping_code;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getSp_man() {
        return sp_man;
    }

    public void setSp_man(String sp_man) {
        this.sp_man = sp_man;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this order. It returns null until setGoodsinfo is called.
     */
    public List<GoodsInfo> getGoodsinfo() {
        return goodsinfo;
    }

    public void setGoodsinfo(List<GoodsInfo> goodsinfo) {
        this.goodsinfo = goodsinfo;
    }

    /**
     * Because the class is static, line items can be created without an outer instance, for
     * example new OrderDetailBean.GoodsInfo(). It implements Serializable but declares no
     * serialVersionUID, so the JVM computes one from its shape, and field changes break earlier
     * serialized copies.
     */
    public static class GoodsInfo implements java.io.Serializable{
        private String g_id;
        /**
         * g_price, g_vip_price and freight_price are three independent text values. No getter
         * chooses between them or adds freight, so any charge shown must be worked out by the
         * caller after parsing each one.
         */
        private String g_price;
        private String img_url;
        /**
         * g_mun is text like the rest, so arithmetic on it needs parsing first, and an unset value
         * is null, not zero.
         */
        private String g_mun;
        private String g_vip_price;
        private String g_name;
        /**
         * store_id is kept per line item, so items in one order can each carry their own value,
         * and nothing compares it with the outer sp_id.
         */
        private String store_id;
        private String freight_price;

        public String getG_id() {
            return g_id;
        }

        public void setG_id(String g_id) {
            this.g_id = g_id;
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

        public String getG_name() {
            return g_name;
        }

        public void setG_name(String g_name) {
            this.g_name = g_name;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getFreight_price() {
            return freight_price;
        }

        public void setFreight_price(String freight_price) {
            this.freight_price = freight_price;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getG_mun() {
            return g_mun;
        }

        public void setG_mun(String g_mun) {
            this.g_mun = g_mun;
        }

    }

}
