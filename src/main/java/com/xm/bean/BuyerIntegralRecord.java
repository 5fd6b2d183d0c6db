/*
 * Carries one record of twelve text fields. All of them are passed to a single constructor and
 * exposed through getters, and there are no setters, so an instance never changes after it is
 * built.
 */
package com.xm.bean;

public class BuyerIntegralRecord {
    private String rid ;
    private String redeem_id ;
    private String redeem_time ;
    private String goods_img ;
    private String goods_name;
    private String detail_url ;
    private String integration;
    /**
     * Flag-like values such as is_receive, is_experience and is_share stay as raw Strings, and
     * nothing here converts or checks them.
     */
    private String is_receive;
    private String is_experience;
    private String remark;
    private String is_share;
    private String item_type;
    /**
     * All twelve parameters are Strings, so the compiler cannot catch arguments given in the wrong
     * order. Callers must follow exactly: rid, redeem_id, redeem_time, goods_img, goods_name,
     * detail_url, integration, is_receive, is_experience, remark, is_share, item_type.
     */
    public BuyerIntegralRecord(String rid, String redeem_id,
    		String redeem_time, String goods_img, String goods_name, String detail_url, String integration,
    		String is_receive, String is_experience, String remark, String is_share, String item_type) {
        this.rid = rid;
        this.redeem_id = redeem_id;
        this.redeem_time = redeem_time;
        this.goods_img = goods_img;
        this.goods_name = goods_name;
        this.detail_url = detail_url;
        this.integration = integration;
        this.is_receive = is_receive;
        this.is_experience = is_experience;
        this.remark = remark;
        this.is_share = is_share;
        this.item_type = item_type;
    }
    public String getRid() {
        return rid;
    }
    public String getRedeem_id() {
        return redeem_id;
    }
    public String getRedeem_time() {
        return redeem_time;
    }
    public String getGoods_img() {
        return goods_img;
    }
    public String getGoods_name() {
        return goods_name;
    }
    public String getDetail_url() {
        return detail_url;
    }
    public String getIntegration() {
        return integration;
    }
    public String getIs_receive() {
        return is_receive;
    }
    public String getIs_experience() {
        return is_experience;
    }
    public String getRemark() {
        return remark;
    }
    public String getIs_share() {
        return is_share;
    }
    public String getItem_type() {
        return item_type;
    }
    
}
