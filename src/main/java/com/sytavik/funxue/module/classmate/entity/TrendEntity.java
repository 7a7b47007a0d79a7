/*
 * Gson model of one classmate activity entry. Every field is text, including id and type.
 */
package com.sytavik.funxue.module.classmate.entity;

/**
 * 同学动态的一条：type "1" 错题，"2" 背诵；add_time 格式 yyyy-MM-dd HH:mm。
 */
public class TrendEntity {
    private String id;
    private String mid;
    /**
     * A text code, so compare it against "1" and "2" as strings rather than ints. Any other value
     * matches neither.
     */
    private String type;
    /**
     * Minute precision with no seconds field, so parse it with the pattern yyyy-MM-dd HH:mm; a
     * pattern that expects seconds fails on this text.
     */
    private String add_time;
    private String nickname;
    private String title;
    private String headimgurl;
    /**
     * Kept separate from headimgurl, so an entry carries two independent image URLs.
     */
    private String img_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
