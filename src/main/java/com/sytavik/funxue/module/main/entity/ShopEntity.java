/*
 * Gson model of a store with its name, address, phone and a position split across two text fields.
 */
package com.sytavik.funxue.module.main.entity;

/**
 * 门店：coordinate_x 为纬度，coordinate_y 为经度（数字文本）。
 */
public class ShopEntity {
    private String shop_name;
    /**
     * Holds latitude despite the x in its name. It is numeric text such as "31.23" and must be
     * parsed before use.
     */
    private String coordinate_x;
    /**
     * Holds longitude. Swapping the two fields when building a map point would put the store in
     * the wrong place.
     */
    private String coordinate_y;
    private String address;
    private String tel;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getCoordinate_x() {
        return coordinate_x;
    }

    public void setCoordinate_x(String coordinate_x) {
        this.coordinate_x = coordinate_x;
    }

    public String getCoordinate_y() {
        return coordinate_y;
    }

    public void setCoordinate_y(String coordinate_y) {
        this.coordinate_y = coordinate_y;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
