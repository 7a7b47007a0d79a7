/*
 * Stand-in for the QQ SDK's QQToken (a sign-in service; not served here): the app id, access token, its expiry
 * (absolute, in ms) and the open id.
 */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String accessToken;
    private long expireTimeMillis;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    /** expiresIn: seconds from now, as QQ gives it; an unreadable value leaves no expiry. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        try {
            expireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            expireTimeMillis = 0;
        }
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTimeMillis;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
