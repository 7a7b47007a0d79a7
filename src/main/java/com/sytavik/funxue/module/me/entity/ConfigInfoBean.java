/*
 * Gson model of the app configuration, with every field stored as text. It holds support contact
 * fields, a name, and the latest Android version with its description, download URL and compulsory
 * flag. The version check reads it nested inside UpdateInfoBean.
 */
package com.sytavik.funxue.module.me.entity;

/**
 * 应用配置：客服联系方式，以及 Android 最新版本信息（android_compulsory "1" 为强制更新）。
 */
public class ConfigInfoBean {
    private String qq;
    private String hotlink;
    private String email;
    private String name;
    /**
     * The version is plain text, so any comparison with the installed version depends on how the
     * caller parses it.
     */
    private String android_version;
    /**
     * A text flag, not an int. Compare it with "1" using equals, which also stays null-safe.
     */
    private String android_compulsory;
    /**
     * Free text for the update description. It may be null when no version data is sent.
     */
    private String version_desc;
    private String download_url;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getHotlink() {
        return hotlink;
    }

    public void setHotlink(String hotlink) {
        this.hotlink = hotlink;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(String android_version) {
        this.android_version = android_version;
    }

    public String getAndroid_compulsory() {
        return android_compulsory;
    }

    public void setAndroid_compulsory(String android_compulsory) {
        this.android_compulsory = android_compulsory;
    }

    public String getVersion_desc() {
        return version_desc;
    }

    public void setVersion_desc(String version_desc) {
        this.version_desc = version_desc;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
