/*
 * Sends a handshake or status query to the connected device, then blocks the calling thread until
 * a reply arrives through sendToMain or about 10 s pass. The volatile result field is shared
 * state: -1000 while waiting, -1003 after a timeout, -1004 for a missing or short reply, 1 for a
 * parsed reply. sendToMain builds a GTXDeviceInfo from the reply, ends the wait, frees queue slot
 * 4 and reports to the listener. stopHand ends the wait and frees the slot but reports nothing.
 * countElectricity converts a raw battery byte into a percentage.
 */
package cn.quavero.gtx.task;

import android.os.Handler;
import android.text.TextUtils;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.GTXDeviceInfo;
import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnDeviceInfoListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.ByteUtil;
import cn.quavero.gtx.util.CommandBuilder;
import cn.quavero.gtx.util.LogUtil2;

public class HandTask {

    /**
     * Example: 68 gives 10, 72 gives 10+4*7=38, 78 gives 80, 79 gives 90, 80 gives 95, 81 and
     * above give 100; anything below 68 stays 10.
     */
    public static int countElectricity(int power) {
        int result = 10;
        if (power >= 68 && power <= 78)
            result += (power - 68) * 7;
        else if (power == 79)
            result = 90;
        else if (power == 80)
            result = 95;
        else if (power >= 81)
            result = 100;
        return result;
    }

    /**
     * Volatile because sendToMain writes it from the main thread while the loop in hand polls it
     * on the calling thread.
     */
    volatile int result = -1000;

    boolean isDeviceInfo;
    static HandTask handTask;
    long turnsNum = 0;
    String timestamp = "";
    volatile boolean whileEnable = true;
    OnDeviceInfoListener listenerHand;

    public static HandTask getHandTask() {
        if (handTask == null) handTask = new HandTask();
        return handTask;
    }


    public void hand(boolean isDeviceInfo, Handler handler, final OnDeviceInfoListener onHandListener, final OnBluetoothListener bluetoothListener) {
        this.listenerHand = onHandListener;
        BluetoothUtil.getInstance().setBluetoothListener(bluetoothListener);
        if (GTX.getConnectDevice() != null) {
            result = -1000;
            whileEnable = true;
            String name = GTX.getConnectDevice().getName();
            // No command is sent for an empty name or a name with the Cubinote prefix, but the
            // loop below still waits and times out unless sendToMain or stopHand runs.
            if (!TextUtils.isEmpty(name)&&!name.startsWith(FindDeviceTask.CUBNOTE_BLUETOOTH_NAME)) {
                this.isDeviceInfo = isDeviceInfo;
                if (isDeviceInfo) {
                    LogUtil2.logDebug( "获取设备信息");
                    BluetoothUtil.getInstance().write(CommandBuilder.buildHandshakeCommand());
                } else {
                    BluetoothUtil.getInstance().write(CommandBuilder.buildStatusQuery());
                }

                LogUtil2.logInfo( "发送数据 " + "获取设备信息" + " isDeviceInfo：" + isDeviceInfo);
            }


        } else {
            // With no connected device after an earlier timeout, this posts message 4 at once. The
            // handler passes the null obj to sendToMain, which keeps -1003 and reports it with
            // null info.
            if (result == -1003) {
                LogUtil2.logError("握手任务：设置超时");
                handler.sendMessage(handler.obtainMessage(4));
                return;
            }
            // With no device and no earlier timeout, result is reset and the loop below still runs
            // until it times out.
            result = -1000;
            whileEnable = true;
        }


        int count = 0;
        // Wait up to about 10 seconds for the device to answer
        while (whileEnable) {
            try {
                Thread.sleep(100);
                count++;
                if (result != -1000) break;
                if (count < 100) continue;
                if (result == -1000) result = -1003;
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            break;
        }
        // A timeout posts message 4 with no obj, so sendToMain runs with null and reports -1003 to
        // the listener.
        if (result == -1003) {
            LogUtil2.logError("握手任务：设置超时");
            handler.sendMessage(handler.obtainMessage(4));
        }
    }

    public void sendToMain(byte[] rec) {
        LogUtil2.logInfo( "返回数据 isDeviceInfo：" + isDeviceInfo);
        GTXDeviceInfo info = null;
        // A timeout stays -1003; otherwise the result is -1004 unless a reply of at least 7 bytes
        // sets it to 1.
        if (result != -1003) {
            result = -1004;
            if (rec != null) {
                if (rec.length >= 7){
                    {
                        if (isDeviceInfo) {
                            LogUtil2.logInfo(" errorCode " + rec[5]);
                            // Bytes 0, 1, 6 and 5 pass through as they are, byte 2 becomes a flag
                            // equal to 1, and byte 3 goes through countElectricity. Because bytes
                            // are signed, a byte 3 above 127 arrives negative and gives 10. Byte 4
                            // is not read.
                            info = new GTXDeviceInfo(
                                    rec[0],
                                    rec[1],
                                    rec[2] == 1,
                                    HandTask.countElectricity(rec[3]),
                                    turnsNum,
                                    timestamp,
                                    rec[6],
                                    rec[5]
                            );
                        } else {
                            info = new GTXDeviceInfo(
                                    ByteUtil.bytesToShort(rec)
                            );
                        }
                        result = 1;
                    }
            }
        }
        }
        LogUtil2.logError("握手任务：任务正常关闭 ");
        // Stops the wait loop in hand even if result is still -1003.
        whileEnable = false;
        // -1 marks the handshake slot idle, so the service timer does not start it again until the
        // slot is set to 0.
        TaskControl.getTaskControl().taskQueue[4] = -1;
        if (listenerHand != null)
            listenerHand.returnResult(result, info);
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTurnsNum(long turnsNum) {
        this.turnsNum = turnsNum;
    }

    /**
     * Unlike sendToMain, this clears the listener, so a late reply or timeout is never reported.
     */
    public void stopHand() {
            LogUtil2.logError("握手任务：任务强制关闭");
            listenerHand = null;
            whileEnable = false;
            TaskControl.getTaskControl().taskQueue[4] = -1;
    }
}
