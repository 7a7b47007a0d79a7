/*
 * Gson model that keeps only the avatar URL and the nickname from the WeChat user-info response.
 * Other keys in the response are dropped during parsing.
 */
package com.sytavik.funxue.module.login.entity;

/**
 * 微信用户信息（sns/userinfo）中用到的头像和昵称。
 */
public class WeChatInfoEntity {
    private String headimgurl;
    private String nickname;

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
}
