package com.sytavik.funxue;

/**
 * 构建信息（Maven 构建不生成 BuildConfig，这里写出代码读取的值）
 */
public final class BuildConfig {
    /** 应用包名，FileProvider 的 authority 为它加 ".provider" */
    public static final String APPLICATION_ID = "com.sytavik.funxue";

    private BuildConfig() {
    }
}
