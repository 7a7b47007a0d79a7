/*
 * Turns Bluetooth events and parsed device replies into task results. Calling init(Context) starts
 * a Timer that runs GtxTask, which starts the first ready task in the TaskControl queue. The same
 * call builds two listeners: onBluetoothListener takes raw connection states and data, and
 * onRecDealListener takes the replies that BluetoothDataParser sorts out of that data. Replies
 * either set PrintTask.printResultCode directly or are posted to handlerToMain. That Handler hands
 * each message to the matching task's sendToMain, unless queue slot 7 is not -1.
 */
package cn.quavero.gtx.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.util.BluetoothDataParser;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.LogUtil2;

import java.util.Timer;
import java.util.TimerTask;

public class HandleMessageTask {
    /**
     * Holds the application context, not the caller's, and is set in init(Context) before
     * setListener passes it to TaskControl.
     */
    Context mContext;

    TaskControl taskControl;
    OnBluetoothListener onBluetoothListener;
    /**
     * Built in setListener after onBluetoothListener, which only reads it when a callback arrives,
     * so it is set by then.
     */
    OnBluetoothListener onRecDealListener;

    /**
     * Set to true after handlerToMain forwards messages 0, 1, 2, 3 or 6; message 4 and unknown
     * codes return before that step.
     */
    boolean isLeisure = true;
    Timer timer;

    /**
     * Must run before setListener, because setListener calls taskControl.init.
     */
    private void init() {
        taskControl = TaskControl.getTaskControl();
    }

    private void setListener() {
        onBluetoothListener = new OnBluetoothListener() {
            @Override
            public void returnResult(int state, byte[] data) {
                switch (state) {
                    case 7:
                        LogUtil2.logInfo("MESSAGE_READ");
                        // Passes the raw bytes along with onRecDealListener, so each parsed reply
                        // comes back through that listener's requestCode switch.
                        BluetoothDataParser.handleReceivedData(onRecDealListener, data);
                        break;
                    case 5:
                        LogUtil2.logInfo("MESSAGE_DISCONNECTED");
                        DeviceStateTask.getInstance().sendBlueToothState(5);
                        break;
                    case 8:
                        LogUtil2.logInfo(" MESSAGE_WRITE");
                        DeviceStateTask.getInstance().sendPrinterState(0,0);
                        break;
                    case 4:
                        LogUtil2.logInfo("STATAE_CONNECT_FAILURE");
                        // Posts what=1 with arg1 -1004 so the handler gives ConnectDeviceTask the
                        // failure; state 3 below posts what=1 with arg1 1 for success.
                        Message message = handlerToMain.obtainMessage(1);
                        message.arg1 = -1004;
                        handlerToMain.sendMessage(message);

                        DeviceStateTask.getInstance().sendBlueToothState(4);
                        break;

                    case 3:
                        LogUtil2.logInfo("STATE_CONNECTED");
                        Message message0 = handlerToMain.obtainMessage(1);
                        message0.arg1 = 1;
                        handlerToMain.sendMessage(message0);
                        DeviceStateTask.getInstance().sendBlueToothState(3);
                        break;
                }
            }
        };
        //接收到的数据分类
        onRecDealListener = new OnBluetoothListener() {
            @Override
            public void returnResult(int requestCode, byte[] result) {
                switch (requestCode) {
                    case 8:
                        LogUtil2.logDebug(" >>>>>  MESSAGE_PRINTER_STATES ");
                        DeviceStateTask.getInstance().sendPrinterState(0,0);
                        break;
                    case 3:
                        // Replies shorter than five bytes are ignored; bytes 0 to 4 are read
                        // below.
                        if (result != null && result.length >= 5) {
                            for (int i = 0; i < result.length; i++) {
                                LogUtil2.logDebug(" element   " + result[i]);
                            }

                            if (result[4] == 1) {
                                // The job is done when byte 0 equals byte 2 and byte 1 equals byte
                                // 3. For example, {5, 0, 5, 0, 1} gives 1, and {5, 0, 6, 0, 1} gives
                                // 2 (one packet done).
                                if ((result[0] == result[2]) && (result[1] == result[3])) {

                                    // A code of 1 ends the wait loop in PrintTask.print as
                                    // finished.
                                    PrintTask.getPrintTask().printResultCode = 1;

                                } else {
                                    // A code of 2 makes PrintTask.print restart its timeout count
                                    // and go on waiting.
                                    PrintTask.getPrintTask().printResultCode = 2;


                                }
                            } else {
                                // When byte 4 is not 1, the flag that BlePrinter reads is set, and
                                // -1004 ends PrintTask.print's wait.
                                PrintTask.getPrintTask().interruptPrint();
                                PrintTask.getPrintTask().printResultCode = -1004;
                                LogUtil2.logDebug("错误包号  " + result[3]);
                            }


                        }
                        return;
                    case 0:
                        // Codes 0, 2 and 4 are posted as what 4, 3 and 6, which reach HandTask,
                        // SettingTask and UpdateFwTask; the reply bytes go in obj.
                        Message message1 = handlerToMain.obtainMessage(4);
                        message1.obj = result;
                        handlerToMain.sendMessage(message1);
                        break;
                    case 2:
                        Message message3 = handlerToMain.obtainMessage(3);
                        message3.obj = result;
                        handlerToMain.sendMessage(message3);
                        break;
                    case 7:
                        // Uses the first reply byte as the print code, so result must hold at
                        // least one byte.
                        PrintTask.getPrintTask().printResultCode = result[0];
                        break;
                    case 4:
                        LogUtil2.logInfo(" MESSAGE_UPDATE_FW");
                        Message message2 = handlerToMain.obtainMessage(6);
                        message2.obj = result;
                        handlerToMain.sendMessage(message2);
                        break;
                    default:
                        break;


                }
            }
        };
        taskControl.init(mContext, handlerToMain, onBluetoothListener);
    }

    public void init(Context context) {
        LogUtil2.logInfo("HandleMessageTask init");
        mContext = context.getApplicationContext();
        timer = new Timer();
        // First run is after 2000 ms, then every 500 ms, on the Timer's own thread rather than the
        // main thread.
        timer.schedule(new GtxTask(), 2000, 500);
        init();
        setListener();

    }

    public void onDestroy() {
        LogUtil2.logInfo(" GTXService onDestroy()  ");

        if (timer != null) {
            timer.cancel();
        }
        // Clears the listener so that later Bluetooth callbacks no longer reach these listeners.
        BluetoothUtil.getInstance().setBluetoothListener(null);


    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread needs a Looper.
     */
    private Handler handlerToMain = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //停止任务进行中时不向UI线程发送结果
            if (taskControl.taskQueue[7] != -1) {
                LogUtil2.logInfo("\n停止任务：停止向UI线程发送数据");

            } else {
                switch (msg.what) {

                    case 0:
                        LogUtil2.logInfo("GTX SERVICE TaskControl.FIND");
                        FindDeviceTask.getFindDeviceTask().sendToMain(msg);
                        break;
                    case 1:
                        LogUtil2.logInfo("GTX SERVICE  TaskControl.CONNECT");
                        ConnectDeviceTask.getConnectDeviceTask().sendToMain(msg);
                        break;
                    case 2:
                        PrintTask.getPrintTask().sendToMain();
                        break;
                    case 6:
                        UpdateFwTask.getUpdateFwTask().sendToMain((byte[]) (msg.obj));
                        break;
                    case 4:
                        HandTask.getHandTask().sendToMain((byte[]) (msg.obj));
                        // Returns rather than breaks, so isLeisure is left unchanged for hand
                        // replies.
                        return;
                    case 3:
                        SettingTask.getSettingTask().sendToMain((byte[]) (msg.obj));
                        break;
                    default:
                        return;
                }
                isLeisure = true;
            }
        }
    };

    //按顺序启动第一个就绪的任务
    class GtxTask extends TimerTask {

        /**
         * Starts at most one task per tick, checking slots in this order: FIND, CONNECT, PRINT, 3,
         * 4, 6, 5, 9. For example, if PRINT and slot 3 are both 0, the print starts now, and slot
         * 3 only starts on a later tick once PRINT is no longer 0.
         */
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
            } else if (taskControl.taskQueue[3] == 0) {
                taskControl.startSetting();
            } else if (taskControl.taskQueue[4] == 0) {
                taskControl.startHand();
            } else if (taskControl.taskQueue[6] == 0) {
                LogUtil2.logInfo("TaskControl.CONNECT UPDATE ");
                taskControl.startUpdateTask();
            } else if (taskControl.taskQueue[5] == 0) {
                taskControl.startAutoPrint();
            } else if (taskControl.taskQueue[9] == 0) {
                LogUtil2.logInfo(" TaskControl.STOP_HANDLE ");
                taskControl.stopHandle();
            }
        }
    }
}
