/*
 * Singleton that holds one pending request per task kind, with its listener, so that GTX can queue
 * work from the caller's thread. Each of the three input methods stores its arguments in fields
 * and sets its slot to 0. The matching start method sets the slot to 1 and passes the stored
 * arguments to that task's singleton. A second input before the start overwrites the stored
 * arguments, so only the latest request of a kind runs. init must be called before any start
 * method, because they pass mContext, handlerToMain and onBluetoothListener on.
 */
package cn.quavero.gtx.task;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import cn.quavero.gtx.GTXScrip;
import cn.quavero.gtx.GTXScripElement;
import cn.quavero.gtx.listener.OnBluetoothFindListener;
import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.util.BluetoothUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 任务队列。taskQueue 每格一种任务：-1 空闲，0 已排队，1 运行中。
 * 格：0 搜索，1 连接，2 打印，3 设置，4 握手，5 自动打印，6 固件升级，7 停止中（不为 -1 时结果不发往主线程），9 停止全部。
 * HandleMessageTask 的定时器每 500 ms 按顺序启动一个已排队的任务，start 方法都在定时器线程上运行。
 */
public class TaskControl {

    /**
     * Named slot indexes into taskQueue; the other slots are used by number.
     */
    public static final int FIND = 0;
    public static final int CONNECT = 1;
    public static final int PRINT = 2;

    private static TaskControl taskControl;

    /**
     * Filled with -1 by the constructor and again at the end of stopHandle.
     */
    public final int[] taskQueue = new int[10];
    /** 打印格的任务 */
    public volatile GTXScrip readyPrintScrip;
    /** 自动打印等待的任务 */
    public final List<GTXScrip> readyPrintScrips = new ArrayList<>();
    /** 设置格的 {类型, 值} */
    public int[] readySetting = new int[2];

    /**
     * Set only by init and null before it; it is handed to the find task as is.
     */
    private Context mContext;
    private Handler handlerToMain;
    private OnBluetoothListener onBluetoothListener;
    /**
     * volatile because input methods write these on the caller's thread while start methods read
     * them on the timer thread.
     */
    private volatile OnBluetoothFindListener findListener;
    private volatile BluetoothDevice readyDevice;
    private volatile OnCodeListener connectListener;
    private volatile OnCodeListener printListener;

    private TaskControl() {
        // -1 marks every slot idle, so nothing starts until an input method sets a slot to 0.
        Arrays.fill(taskQueue, -1);
    }

    /**
     * synchronized so that two first calls from different threads still get one shared instance.
     */
    public static synchronized TaskControl getTaskControl() {
        if (taskControl == null) {
            taskControl = new TaskControl();
        }
        return taskControl;
    }

    /**
     * handler 把结果送回主线程，listener 收蓝牙链路事件
     */
    public void init(Context context, Handler handler, OnBluetoothListener listener) {
        this.mContext = context;
        this.handlerToMain = handler;
        this.onBluetoothListener = listener;
    }

    public void inputFindTask(OnBluetoothFindListener listener) {
        // Calling again before the find starts replaces the listener, and the earlier listener
        // receives nothing from this queue.
        findListener = listener;
        taskQueue[FIND] = 0;
    }

    public void inputConnectTask(BluetoothDevice device, OnCodeListener listener) {
        readyDevice = device;
        connectListener = listener;
        taskQueue[CONNECT] = 0;
    }

    public void inputPrintTask(List<GTXScripElement> elements, OnCodeListener listener) {
        // A new GTXScrip wraps the list; an unstarted print job is replaced, not appended.
        readyPrintScrip = new GTXScrip(elements);
        printListener = listener;
        taskQueue[PRINT] = 0;
    }

    public void startFindTask() {
        taskQueue[FIND] = 1;
        FindDeviceTask.getFindDeviceTask().startFindDevice(mContext, handlerToMain, findListener);
    }

    public void startConnectDevice() {
        taskQueue[CONNECT] = 1;
        ConnectDeviceTask.getConnectDeviceTask().connectDevice(readyDevice, connectListener, onBluetoothListener);
    }

    /**
     * 阻塞到打印机应答或超时
     */
    public void startPrint() {
        taskQueue[PRINT] = 1;
        PrintTask.getPrintTask().print(readyPrintScrip, handlerToMain, printListener, onBluetoothListener);
    }

    /**
     * 没有调用方排队设置、握手或固件升级，它们的结果无人接收
     */
    public void startSetting() {
        taskQueue[3] = 1;
        // readySetting is passed as the array itself, holding {type, value}.
        SettingTask.getSettingTask().setting(readySetting, handlerToMain, null, onBluetoothListener);
    }

    public void startHand() {
        taskQueue[4] = 1;
        HandTask.getHandTask().hand(true, handlerToMain, null, onBluetoothListener);
    }

    public void startUpdateTask() {
        taskQueue[6] = 1;
        BluetoothUtil.getInstance().setBluetoothListener(onBluetoothListener);
        // Resets the shared packet counter to 1 before the first send, so a new run does not
        // continue an old count.
        UpdateFwTask.currPacketCoding = 1;
        UpdateFwTask.sendPkg();
    }

    public void startAutoPrint() {
        taskQueue[5] = 1;
        // An empty list returns the slot to -1 at once; otherwise only the first waiting job
        // starts, and this method does not remove it from the list.
        if (readyPrintScrips.isEmpty()) {
            taskQueue[5] = -1;
        } else {
            AutoPrintTask.getAutoPrintTask().startAutoPrint(readyPrintScrips.get(0));
        }
    }

    /**
     * 停止全部任务并清空队列；停止期间的结果被丢弃
     */
    public void stopHandle() {
        // Slot 7 goes to 0 before any stop call and returns to -1 only with the final fill, so it
        // covers every stop call in between.
        taskQueue[7] = 0;
        // Only a running find gets a stop call; a find still waiting at 0 is cleared by the fill
        // below without one.
        if (taskQueue[FIND] == 1) {
            FindDeviceTask.getFindDeviceTask().stopFindDevice(true);
        }
        ConnectDeviceTask.getConnectDeviceTask().stopConnect();
        PrintTask.getPrintTask().interruptPrint();
        PrintTask.getPrintTask().stopPrint();
        SettingTask.getSettingTask().stopSetting();
        HandTask.getHandTask().stopHand();
        readyPrintScrips.clear();
        // Requests still queued at 0 are cleared too, so their listeners are never called.
        Arrays.fill(taskQueue, -1);
    }
}
