/*
 * Gson model of the signed-in user's profile: identity and contact text, school fields, region
 * names, two binding flags and two privacy switches. Any field whose key is missing stays null.
 */
package com.sytavik.funxue.module.me.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 我的资料。qq、wechat 为是否绑定（1 已绑定）；attention、view 为隐私设置（"0" 关闭）。学校、年级、班级可能为 null。
 */
public class MyInfoBean {
    /**
     * The id is kept as text.
     */
    private String id;
    private String headimgurl;
    private String nickname;
    private String tel;
    private String real_name;
    private String school_name;
    private String grade;
    /**
     * "class" is reserved in Java, so the field is named classX and the annotation keeps the JSON
     * key for both reading and writing.
     */
    @SerializedName("class")
    private String classX;
    private String province;
    private String city;
    private String country;
    /**
     * An Integer, not an int, so a missing key leaves it null rather than 0. In Java, qq == 1
     * unboxes and throws on null; use Integer.valueOf(1).equals(qq) or check for null first.
     */
    private Integer qq;
    /**
     * Same boxed form as qq, with the same null rule when comparing against 1.
     */
    private Integer wechat;
    /**
     * Text switches, so "0".equals(attention) tests for off and stays null-safe.
     */
    private String attention;
    private String view;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getClassX() {
        return classX;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Integer getQq() {
        return qq;
    }

    public void setQq(Integer qq) {
        this.qq = qq;
    }

    public Integer getWechat() {
        return wechat;
    }

    public void setWechat(Integer wechat) {
        this.wechat = wechat;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }
}
