/*
 * Stand-in for XUpdate (not served here): start-up registers the app's IUpdateHttpService and the Application
 * (XUpdate.get().setIUpdateHttpService(...).init(app)); newBuild(context) starts an update check (UpdateManager).
 */
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

public class XUpdate {
    private static final XUpdate INSTANCE = new XUpdate();

    private IUpdateHttpService httpService;
    private Application application;

    private XUpdate() {
    }

    public static XUpdate get() {
        return INSTANCE;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    public void init(Application application) {
        this.application = application;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    IUpdateHttpService httpService() {
        return httpService;
    }

    Application application() {
        return application;
    }
}
