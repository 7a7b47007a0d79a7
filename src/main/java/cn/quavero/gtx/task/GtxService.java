/*
 * An Android Service that runs the device task queue and routes each task's results back to that
 * task. onCreate starts a Timer that, after 2 s and then every 500 ms, reads TaskControl.taskQueue
 * and starts the first task whose slot is 0. setListener builds two listeners. onBluetoothListener
 * gets connection states and raw read and write data, and passes that data to BluetoothDataParser
 * with onRecDealListener. onRecDealListener turns the parsed packets into messages on
 * handlerToMain, or sets PrintTask's result code. handlerToMain dispatches each message by its
 * what value to the matching task's sendToMain, unless taskQueue[7] is not -1.
 */
package cn.quavero.gtx.task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.util.BluetoothDataParser;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.LogUtil2;

import java.util.Timer;
import java.util.TimerTask;

public class GtxService extends Service {
    TaskControl taskControl;

    Timer timer;

    Context mContext;
    OnBluetoothListener onRecDealListener;
    OnBluetoothListener onBluetoothListener;
    /**
     * Set back to true after FIND, CONNECT, update, PRINT and settings results are dispatched;
     * handshake and unknown messages return before that line.
     */
    boolean isLeisure = true;

    private static final String CHANNEL_ID = "GUGU_STUDY";

    /**
     * startForeground is called only on API 26 and above; on older versions the service is not
     * moved to the foreground.
     */
    private void createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID, " ", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            Notification notification = new Notification.Builder(GtxService.this, CHANNEL_ID).build();
            // The process id serves as the notification id; startForeground needs a non-zero id,
            // and a pid is positive.
            startForeground(android.os.Process.myPid(), notification);
        }
    }

    private void init() {
        taskControl = TaskControl.getTaskControl();
    }


    /**
     * Each tick starts at most one task. The else-if chain gives a fixed priority: FIND, CONNECT,
     * PRINT, slot 3, slot 4, slot 6, slot 5, then slot 9. For example, if the FIND and PRINT slots
     * are both 0, only the scan starts on this tick, and PRINT waits until FIND's slot is no
     * longer 0.
     */
    class GtxTask extends TimerTask {
        @Override
        public void run() {
            if (taskControl.taskQueue[TaskControl.FIND] == 0) {
                LogUtil2.logInfo("TaskControl.FIND REDY");
                taskControl.startFindTask();
            } else if (taskControl.taskQueue[TaskControl.CONNECT] == 0) {
                LogUtil2.logInfo("TaskControl.CONNECT REDY");
                taskControl.startConnectDevice();
            } else if (taskControl.taskQueue[TaskControl.PRINT] == 0) {
                LogUtil2.logInfo("TaskControl.PRINT REDY");
                taskControl.startPrint();
            }
            else if (taskControl.taskQueue[3] == 0) {
                taskControl.startSetting();
            }
            else if (taskControl.taskQueue[4] == 0) {
                taskControl.startHand();
            }
            else if (taskControl.taskQueue[6] == 0) {
                LogUtil2.logInfo(" 》》》》》》》》》TaskControl.CONNECT UPDATE>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                taskControl.startUpdateTask();
            } else if (taskControl.taskQueue[5] == 0) {
                taskControl.startAutoPrint();
            }
            else if (taskControl.taskQueue[9] == 0) {
                LogUtil2.logInfo(" TaskControl.STOP_HANDLE ");
                taskControl.stopHandle();
            }
        }
    }

    /**
     * Handler重写
     **/
    private Handler handlerToMain = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While slot 7 holds any value other than -1, every result message is dropped,
            // including FIND end notices.
            if (taskControl.taskQueue[7] != -1) {
                LogUtil2.logInfo("\n停止任务：停止向UI线程发送数据");
                return;
            }
            switch (msg.what) {
                case TaskControl.FIND://扫描任务返回
                    LogUtil2.logInfo( "GTX SERVICE TaskControl.FIND");
                    FindDeviceTask.getFindDeviceTask().sendToMain(msg);
                    break;
                case TaskControl.CONNECT://连接任务返回
                    LogUtil2.logInfo( "GTX SERVICE  TaskControl.CONNECT");
                    ConnectDeviceTask.getConnectDeviceTask().sendToMain(msg);
                    break;
                case 6://更新任务返回
                    UpdateFwTask.getUpdateFwTask().sendToMain((byte[]) msg.obj);
                    break;
                case TaskControl.PRINT://打印任务返回
                    PrintTask.getPrintTask().sendToMain();
                    break;
                case 3://设置任务返回
                    byte[] result = (byte[]) msg.obj;

                    SettingTask.getSettingTask().sendToMain(result);
                    break;
                case 4://握手任务返回
                    HandTask.getHandTask().sendToMain((byte[]) msg.obj);
                    // return, not break, so isLeisure is left unchanged after a handshake result.
                    return;
                default:
                    return;
            }
            isLeisure = true;
        }
    };

    private void setListener() {
        onBluetoothListener = new OnBluetoothListener() {
            @Override
            public void returnResult(int index, byte[] result) {
                DeviceStateTask deviceStateTask = null;
                int state = 0;
                // As the logs show, 3 is connected, 4 is connect failure and 5 is disconnected; 3
                // and 4 also post a CONNECT message with arg1 1 or -1004. All three state codes
                // reach DeviceStateTask after the switch.
                switch (index) {

                    case 3:
                        deviceStateTask = DeviceStateTask.getInstance();
                        state = 3;
                        LogUtil2.logInfo( "设备连接成功");
                        Message m = handlerToMain.obtainMessage(TaskControl.CONNECT);
                        m.arg1 = 1;
                        handlerToMain.sendMessage(m);
                        break;
                    case 4:
                        LogUtil2.logInfo( "设备连接失败");
                        Message m2 = handlerToMain.obtainMessage(TaskControl.CONNECT);
                        m2.arg1 = -1004;
                        handlerToMain.sendMessage(m2);
                        deviceStateTask = DeviceStateTask.getInstance();
                        state = 4;
                        break;
                    case 5:
                        LogUtil2.logInfo( "设备连接断开");
                        deviceStateTask = DeviceStateTask.getInstance();
                        state = 5;
                        break;
                    case 7:

                        LogUtil2.logInfo( "MESSAGE_READ");
                        // Read and written bytes both go through the parser, which calls
                        // onRecDealListener back with a packet type index.
                        BluetoothDataParser.handleReceivedData(onRecDealListener, result);
                        break;

                    case 8:

                        LogUtil2.logInfo( " MESSAGE_WRITE");
                        BluetoothDataParser.handleReceivedData(onRecDealListener, result);
                        break;
                }
                if (deviceStateTask != null)
                    deviceStateTask.sendBlueToothState(state);
            }
        };


        onRecDealListener = new OnBluetoothListener() {
            @Override
            public void returnResult(int index, byte[] result) {
                // Parser index to message: 0 (handshake) posts what 4, 2 (settings) posts 3 and 4
                // (firmware) posts 6. Index 3 and 7 set the print result code directly, without a
                // message.
                switch (index) {
                    case 7:
                        PrintTask.getPrintTask().printResultCode = result[0];
                        break;
                    case 0://握手数据
                        Message m = handlerToMain.obtainMessage(4);
                        m.obj = result;
                        handlerToMain.sendMessage(m);
                        break;
                    case 2://设置数据
                        Message m3 = handlerToMain.obtainMessage(3);
                        m3.obj = result;
                        handlerToMain.sendMessage(m3);
                        break;
                    case 4://固件更新数据
                        LogUtil2.logInfo( " MESSAGE_UPDATE_FW");
                        Message m2 = handlerToMain.obtainMessage(6);
                        m2.obj = result;
                        handlerToMain.sendMessage(m2);
                        break;
                    case 3://打印数据
                        // Print packets shorter than 5 bytes are ignored, which leaves
                        // printResultCode unchanged.
                        if (result == null || result.length < 5)
                            return;
                        // For example, bytes {2,5,2,5,1} give 1; {2,5,2,6,1} give -1004 because
                        // byte 1 differs from byte 3.
                        if (result[0] == result[2] && result[1] == result[3] && result[4] == 1)//判断一次打印任务，目前都是1个包
                        {
                            PrintTask.getPrintTask().printResultCode = 1;
                        } else {// 未知错误
                            PrintTask.getPrintTask().printResultCode = -1004;
                        }
                }
            }
        };
        // Both listeners must exist before this call, and taskControl must already be set by
        // init(), which onCreate runs before setListener.
        taskControl.init(mContext, handlerToMain, onBluetoothListener);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil2.logInfo( "Service onCreate");
        mContext = getApplicationContext();
        timer = new Timer();
        TimerTask task2 = new GtxTask();
        // The timer task reads taskControl, which init() assigns a few lines later; the 2000 ms
        // delay before the first tick leaves time for that.
        timer.schedule(task2, 2000, 500);
        init();
        setListener();
        createNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.logInfo(" GTXService onDestroy()  ");
        if (timer != null) timer.cancel();
        // Detaches whatever listener HandTask.hand or other code installed, so Bluetooth callbacks
        // stop reaching this service after it is destroyed.
        BluetoothUtil.getInstance().setBluetoothListener(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;

    }


}
