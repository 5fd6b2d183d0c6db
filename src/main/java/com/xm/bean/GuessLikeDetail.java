/*
 * Describes one product entry that is also a row of the xUtils database table guess. The class
 * annotation names the table, goods_id is marked as the id column, and each other field maps to a
 * column of the same name. Fields are set by the full constructor or filled in by the database
 * layer, and read through getters; toString shows only the key.
 */
package com.xm.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name="guess")
public class GuessLikeDetail {

    /**
     * goods_id is the id column, so it identifies a row, and two objects with the same goods_id
     * stand for the same stored row.
     */
    @Id(column="goods_id")
    private String goods_id;
    @Column(column="goods_name")
    private String goods_name;
    @Column(column="product_id")
    private String product_id;
    @Column(column="is_new")
    private String is_new;
    @Column(column="item_type")
    private String item_type;
    @Column(column="sales")
    private String sales;
    @Column(column="promo_price")
    private String promo_price;
    @Column(column="origin_price")
    private String origin_price;
    @Column(column="app_price")
    private String app_price;
    @Column(column="img")
    private String img;
    @Column(column="url")
    private String url;
    @Column(column="is_stock")
    private String is_stock;
    @Column(column="start_time")
    private String start_time;
    @Column(column="end_time")
    private String end_time;
    @Column(column="is_gai")
    private String is_gai;
    /**
     * The empty constructor leaves every field null. xUtils needs a no-argument constructor to
     * create an entity before it sets the fields from a query result.
     */
    public GuessLikeDetail() {
        
    }
    /**
     * Unlike the other product classes, this constructor takes goods_id first and goods_name
     * second. Since all fields are Strings, a call copied from another class compiles but swaps
     * the two values.
     */
    public GuessLikeDetail(String goods_id, String goods_name, String product_id,
            String is_new, String item_type, String sales, String promo_price, String origin_price,
            String app_price, String img, String url, String is_stock,String start_time,
            String end_time,String is_gai) {
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.product_id = product_id;
        this.is_new = is_new;
        this.item_type = item_type;
        this.sales = sales;
        this.promo_price = promo_price;
        this.origin_price = origin_price;
        this.app_price = app_price;
        this.img = img;
        this.url = url;
        this.is_stock = is_stock;
        this.start_time= start_time;
        this.end_time = end_time;
        this.is_gai = is_gai;
    }
    public String getGoods_id() {
        return goods_id;
    }
    public String getGoods_name() {
        return goods_name;
    }
    public String getProduct_id() {
        return product_id;
    }
    public String getIs_new() {
        return is_new;
    }
    public String getItem_type() {
        return item_type;
    }
    public String getSales() {
        return sales;
    }
    public String getPromo_price() {
        return promo_price;
    }
    public String getOrigin_price() {
        return origin_price;
    }
    public String getApp_price() {
        return app_price;
    }
    public String getImg() {
        return img;
    }
    public String getUrl() {
        return url;
    }
    public String getIs_stock() {
        return is_stock;
    }
    public String getStart_time() {
        return start_time;
    }
    public String getEnd_time() {
        return end_time;
    }
    public String getIs_gai() {
        return is_gai;
    }
    @Override
    public String toString() {
        // The output leaves out every field except goods_id, so two objects with different names
        // but the same id print alike.
        return "GuessLikeDetail [goods_id=" + goods_id + "]";
    }
    
    
}
