/*
 * Sends one two-value setting command and waits on the calling thread for a reply, for up to 100
 * ticks of 100 ms. A reply reaches sendToMain via handlerToMain (what=3), and sendToMain writes
 * result. That write ends the wait in setting(), because result is volatile. On timeout, setting()
 * itself sets -1003 and posts what=3, so the listener hears -1003.
 */
package cn.quavero.gtx.task;

import android.os.Handler;
import android.util.Log;

import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.CommandBuilder;
import cn.quavero.gtx.util.LogUtil2;

public class SettingTask {
    OnCodeListener settingListener;
    volatile int result = -1000;
    static SettingTask settingTask;
    volatile boolean whileEnable = true;

    public static SettingTask getSettingTask() {
        if (settingTask == null) {
            settingTask = new SettingTask();
        }
        return settingTask;
    }

    public void sendToMain(byte [] data) {
        Log.d("GTXLog", "  sendToMain ");
        if (settingListener != null) {
            // A timeout value of -1003 is kept; otherwise the result is 1 only when the first byte
            // is 0x01, and -1004 for null, empty or any other reply.
            if (result != -1003) {

                    result = -1004;

                if ((data != null) && ( data.length > 0)&&(data[0] == 0x01)) {
                    result = 1;
                } else {

                    Log.d("GTXLog", "  sendToMain enter  ");
                }
            }
            settingListener.returnResult(result);
        }
        // Frees slot 3 and resets readySetting even when no listener is set.
        TaskControl.getTaskControl().readySetting = new int[2];
        TaskControl.getTaskControl().taskQueue[3] = -1;
    }

    /**
     * Needs at least two values in intSetting; if building or writing throws, the error is only
     * printed and the wait runs to its timeout.
     */
    public void setting(int[] intSetting, Handler handlerToMain, OnCodeListener listener, OnBluetoothListener onBluetoothListener) {
        this.settingListener = listener;
        BluetoothUtil.getInstance().setBluetoothListener(onBluetoothListener);
        int count = 0;
        result = -1000;
        whileEnable = true;
        try {
            byte[] byteSetting = CommandBuilder.buildSettingCommand(intSetting[0], intSetting[1]);
            BluetoothUtil.getInstance().write(byteSetting);
        } catch (Exception e) {
            e.printStackTrace();
        }
        while (whileEnable) {
            try {
                Thread.sleep(100);
                count++;
                // Any value other than -1000 comes from sendToMain and ends the wait.
                if (result != -1000) {
                    break;
                }
                // 100 ticks of 100 ms give about 10 s.
                if (count >= 100) {
                    if (result == -1000) {
                        result = -1003;

                    }
                    break;
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        LogUtil2.logWarning("设置任务：设置等待结束");
        if (result == -1003) {
            LogUtil2.logError("设置任务：设置超时");
            // Posts with a null obj, and sendToMain keeps the -1003 so the listener receives it.
            handlerToMain.sendMessage(handlerToMain.obtainMessage(3));
        }
    }

    public void stopSetting(){
        settingListener=null;
        // Ends the loop in setting() at its next check with result still -1000, so no timeout
        // message is posted.
        whileEnable=false;
        TaskControl.getTaskControl().readySetting = new int[2];
        TaskControl.getTaskControl().taskQueue[3] = -1;

    }
}
