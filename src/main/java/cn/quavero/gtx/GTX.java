/*
 * Static entry point that checks a stored application context and a license result, then hands the
 * work of the task methods to the shared TaskControl queue or to an image async task. init sets
 * mContext and authorized, and on success starts one HandleMessageTask. Each of the four task
 * methods calls checkState first and, on a non-success code, reports that code straight to its
 * listener without queuing anything. An optional dialog is shown when work is queued and dismissed
 * from a wrapped listener when a result arrives. onDestroy stops tracked work, while exitApp also
 * removes the loop, the Bluetooth link and the init state, so init must run again afterwards.
 */
package cn.quavero.gtx;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;

import cn.quavero.gtx.common.FilterParams;
import cn.quavero.gtx.common.GTXKey;
import cn.quavero.gtx.listener.OnBluetoothFindListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.listener.OnImageToDitherListener;
import cn.quavero.gtx.task.DoImageToDataAsyncTask;
import cn.quavero.gtx.task.DoImageToDitherAsyncTask;
import cn.quavero.gtx.task.DoImageToFilterAsyncTask;
import cn.quavero.gtx.task.HandleMessageTask;
import cn.quavero.gtx.task.TaskControl;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.LogUtil2;
import cn.quavero.license.GtxLicenseService;

import java.util.Arrays;

/**
 * SDK 入口。init 向厂商授权服务核验 appKey；任务调用在 init 之前回 -1002，appKey 未获授权时回 -1001。
 * 结果在主线程回调。
 */
public class GTX {

    /**
     * Null until init and again after exitApp; checkState reports -1002 exactly when this is null.
     */
    private static Context mContext;
    private static boolean authorized;
    /**
     * Set back to null only by exitApp, which is what lets a later init start a new loop.
     */
    private static HandleMessageTask handleMessageTask;

    /**
     * Latest task of each kind, kept so onDestroy can call exitTask on it.
     */
    private static DoImageToDataAsyncTask doImageToDataAsyncTask;
    private static DoImageToDitherAsyncTask doImageToDitherAsyncTask;
    private static DoImageToFilterAsyncTask doImageToFilterAsyncTask;

    /**
     * 保存 context、核验 appKey；获授权后启动任务循环（再次调用不重复启动）
     */
    public static void init(Context context, String appKey) {
        mContext = context.getApplicationContext();
        // Checked again on every init call, so the latest call decides what checkState returns.
        authorized = GtxLicenseService.isAuthorized(mContext.getPackageName(), appKey);
        if (!authorized) {
            LogUtil2.logError("GTX：appKey 未获授权");
        } else if (handleMessageTask == null) {
            handleMessageTask = new HandleMessageTask();
            handleMessageTask.init(mContext);
        }
    }

    /**
     * 1 可用，-1002 未初始化，-1001 未授权
     */
    private static int checkState() {
        if (mContext == null) {
            return GTXKey.RESULT.COMMON_UNINITIALIZED;
        }
        return authorized ? GTXKey.RESULT.COMMON_SUCCESS : GTXKey.RESULT.COMMON_UNAUTHORIZED;
    }

    /**
     * 已连接的打印机，未连接时为 null
     */
    public static BluetoothDevice getConnectDevice() {
        // Does not go through checkState, so it can be called before init.
        return BluetoothUtil.getInstance().getConnectDevice();
    }

    public static void setImageFilterParam(int config, float value) {
        // No state check, so filter values can be set before init.
        FilterParams.setFilterParam(config, value);
    }

    /**
     * 搜索打印机：每发现一台回 2，结束回 3
     */
    public static void searchBluetoothDevices(final OnBluetoothFindListener listener, final Dialog dialog) {
        int state = checkState();
        if (state != GTXKey.RESULT.COMMON_SUCCESS) {
            // A failed check answers once, with the error code as type, a null device and rssi 0,
            // and the dialog is never shown.
            listener.returnResult(state, null, (short) 0);
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
        TaskControl.getTaskControl().inputFindTask(new OnBluetoothFindListener() {
            @Override
            public void returnResult(int type, BluetoothDevice device, short rssi) {
                // Found-one events (2) keep the dialog up; any other type, such as end of search
                // (3) or an error, closes it, and every event is still forwarded.
                if (dialog != null && type != GTXKey.RESULT.FIND_DEVICE_GET_ONE) {
                    dialog.dismiss();
                }
                listener.returnResult(type, device, rssi);
            }
        });
    }

    /**
     * 连接打印机：1 成功，-1004 失败
     */
    public static void connectBluetoothDevice(OnCodeListener listener, BluetoothDevice device, Dialog dialog) {
        int state = checkState();
        if (state != GTXKey.RESULT.COMMON_SUCCESS) {
            listener.returnResult(state);
            return;
        }
        // TaskControl holds one connect request, so queuing again before the timer starts it
        // replaces the device and listener.
        TaskControl.getTaskControl().inputConnectTask(device, withDialog(listener, dialog));
    }

    /**
     * 缩放到 width 点宽、（可选）抖动、转点阵并编码为 Base64，在主线程回调
     */
    public static void doImageToDither(OnImageToDitherListener listener, Bitmap bitmap, Dialog dialog, int width, boolean dither) {
        int state = checkState();
        if (state != GTXKey.RESULT.COMMON_SUCCESS) {
            listener.returnResult(null, null, state);
            return;
        }
        // Runs as its own async task outside the TaskControl queue; the reference below lets
        // onDestroy stop it.
        DoImageToDitherAsyncTask task = new DoImageToDitherAsyncTask(mContext, bitmap, dialog, width, dither);
        task.setOnTaskReturnListener(listener);
        doImageToDitherAsyncTask = task;
        task.execute();
    }

    /**
     * 打印一张点阵图（doImageToDither 的结果）：1 成功，-1003 超时，-1004 失败
     */
    public static void printImage(OnCodeListener listener, String imageData, Dialog dialog) {
        int state = checkState();
        if (state != GTXKey.RESULT.COMMON_SUCCESS) {
            listener.returnResult(state);
            return;
        }
        // The Base64 raster becomes one element of type GTXKey.PRINT.IMAGE; an unstarted print
        // already in the queue is replaced by this one.
        GTXScripElement element = new GTXScripElement();
        element.setPrintType(GTXKey.PRINT.IMAGE);
        element.setBasetext(imageData);
        TaskControl.getTaskControl().inputPrintTask(Arrays.asList(element), withDialog(listener, dialog));
    }

    /**
     * Returns the listener unchanged when there is no dialog; otherwise the dialog is shown now
     * and dismissed on each result before the caller hears it.
     */
    private static OnCodeListener withDialog(final OnCodeListener listener, final Dialog dialog) {
        if (dialog == null) {
            return listener;
        }
        dialog.show();
        return new OnCodeListener() {
            @Override
            public void returnResult(int code) {
                dialog.dismiss();
                listener.returnResult(code);
            }
        };
    }

    /**
     * These setters replace the references that onDestroy stops; passing null drops tracking
     * without stopping a task.
     */
    public static void setDoImageToDataAsyncTask(DoImageToDataAsyncTask task) {
        doImageToDataAsyncTask = task;
    }

    public static void setDoImageToDitherAsyncTask(DoImageToDitherAsyncTask task) {
        doImageToDitherAsyncTask = task;
    }

    public static void setDoImageToFilterAsyncTask(DoImageToFilterAsyncTask task) {
        doImageToFilterAsyncTask = task;
    }

    /**
     * 页面关闭：停止进行中的任务、丢弃其结果。连接、任务循环和授权保留，可再次打印。
     */
    public static void onDestroy() {
        if (doImageToDataAsyncTask != null) {
            doImageToDataAsyncTask.exitTask();
            doImageToDataAsyncTask = null;
        }
        if (doImageToDitherAsyncTask != null) {
            doImageToDitherAsyncTask.exitTask();
            doImageToDitherAsyncTask = null;
        }
        if (doImageToFilterAsyncTask != null) {
            doImageToFilterAsyncTask.exitTask();
            doImageToFilterAsyncTask = null;
        }
        // Also clears the auto-print list and every queue slot, so requests still waiting are
        // dropped and their listeners are not called.
        TaskControl.getTaskControl().stopHandle();
    }

    /**
     * 退出：另停止任务循环、断开打印机，回到未初始化
     */
    public static void exitApp() {
        // Queued and running tasks are stopped before the loop that starts them is destroyed.
        onDestroy();
        if (handleMessageTask != null) {
            handleMessageTask.onDestroy();
            handleMessageTask = null;
        }
        // Raises event 5 on the current link listener if a link is open; with no socket it does
        // nothing.
        BluetoothUtil.getInstance().disconnect();
        mContext = null;
        // With mContext null again, every task call answers -1002 until init is called.
        authorized = false;
    }
}
