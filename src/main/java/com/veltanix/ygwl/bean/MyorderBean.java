/*
 * Models one order as thirteen String fields plus a list of GoodsInfoBean entries, each with a
 * getter and setter that store and return values unchanged. Number-like fields such as g_num and
 * totalprice stay text, and totalprice is not computed from the list. The class implements
 * Serializable, so the whole object graph, list included, can go through Java serialization.
 */
package com.veltanix.ygwl.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Any field change
 * then breaks reading of earlier serialized copies.
 */
public class MyorderBean implements Serializable {
    String o_id ;
    String o_bianhao;
    String o_state ;
    String g_id  ;
    String g_num  ;
    String sp_id ;
    String totalprice;
    String o_addtime ;
    String o_flg ;
    String o_flges ;
    String sp_man ;
    String pay_id ;
    String o_finnshed_time ;

    public String getO_bianhao() {
        return o_bianhao;
    }

    public void setO_bianhao(String o_bianhao) {
        this.o_bianhao = o_bianhao;
    }

    /**
     * Serializing the order also writes this list and each of its elements, so every element must
     * be serializable at run time or writeObject throws NotSerializableException. A null list is
     * written as null.
     */
    List<GoodsInfoBean> goodsinfo;

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getO_state() {
        return o_state;
    }

    public void setO_state(String o_state) {
        this.o_state = o_state;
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

    public String getSp_id() {
        return sp_id;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getO_addtime() {
        return o_addtime;
    }

    public void setO_addtime(String o_addtime) {
        this.o_addtime = o_addtime;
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

    public String getSp_man() {
        return sp_man;
    }

    public void setSp_man(String sp_man) {
        this.sp_man = sp_man;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this order.
     */
    public List<GoodsInfoBean> getGoodsinfo() {
        return goodsinfo;
    }

    public void setGoodsinfo(List<GoodsInfoBean> goodsinfo) {
        this.goodsinfo = goodsinfo;
    }

    public String getO_finnshed_time() {
        return o_finnshed_time;
    }

    public void setO_finnshed_time(String o_finnshed_time) {
        this.o_finnshed_time = o_finnshed_time;
    }
}
