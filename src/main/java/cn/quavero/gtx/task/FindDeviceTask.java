/*
 * Runs a Bluetooth discovery scan and passes each newly seen device to a listener through a
 * Handler. startFindDevice stores the context, Handler and listener, then openSysFind registers
 * one receiver for the found and finished broadcasts and starts discovery, or restarts it if a
 * scan is already running. The receiver drops addresses it has already reported and posts FIND
 * messages with arg1 0. When discovery finishes, stopFindDevice(false) posts a FIND message with
 * arg1 1, marks the FIND queue slot -1, clears the seen devices and unregisters the receiver.
 * GtxService's Handler hands these messages back to sendToMain, which turns them into listener
 * result codes.
 */
package cn.quavero.gtx.task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import cn.quavero.gtx.listener.OnBluetoothFindListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

public class FindDeviceTask {

    public static final boolean isIntretechDevice=true;

    /**
     * Lazily created shared instance; the fields below carry over from one scan to the next on
     * this single object.
     */
    static FindDeviceTask findDeviceTask;
    Context mContext;
    Handler handlerToMain;

    public static final String CUBNOTE_BLUETOOTH_NAME = "Cubinote-";
    public static final String BLUETOOTH_G4_NAME = "G4";

    /**
     * Keyed by MAC address, so each device is reported at most once per scan; stopFindDevice
     * empties it for the next scan.
     */
    Map<String, BluetoothDevice> bluetoothDevices = new HashMap<>();
    OnBluetoothFindListener listenerInMain;
    private String[] deviceArray;
    /**
     * True only between cancelling a running discovery in openSysFind and the finished broadcast
     * that cancel produces, so that broadcast restarts the scan instead of ending the task.
     */
    private boolean restartPending;

    final String[] VALID_DEVICE_NAME_STUDY = {
            "QUAVERO GO", "QUAVERO GT1", "G4HD", "QUAVERO G4", CUBNOTE_BLUETOOTH_NAME
    };

    final String[] DEMO_DEVICE_NAME = {
            "QUAVERO GO", "QUAVERO GT1", "G4HD", "QUAVERO G4", CUBNOTE_BLUETOOTH_NAME, "Qring_","GT1","G4"
    };

    final String[] VALID_DEVICE_NAME_YOUDAO = {
            "GT1","G4"
    };
    final String[] VALID_DEVICE_NAME_XUEKEWANG = {
            "Qring_"
    };

    public static FindDeviceTask getFindDeviceTask() {
        if (findDeviceTask == null)
            findDeviceTask = new FindDeviceTask();
        return findDeviceTask;
    }

    // Every discovered device is accepted
    private boolean isValidDevice(String bluetoothName) {
        return true;
    }

    /**
     * Maps the calling app's package name to a name list; startFindDevice stores the entry in
     * deviceArray, and a package not listed gives null.
     */
    HashMap<String, String[]> deviceMap = new HashMap<String, String[]>();

    public FindDeviceTask() {
        deviceMap.put("cn.quavero.study", VALID_DEVICE_NAME_STUDY);
        deviceMap.put("cn.quavero.XGWangYi", VALID_DEVICE_NAME_YOUDAO);
        deviceMap.put("com.zxxk.hzhomework.students", VALID_DEVICE_NAME_XUEKEWANG);
        deviceMap.put("com.zxxk.highschool.necessary", VALID_DEVICE_NAME_XUEKEWANG);
        deviceMap.put("cn.quavero.gtxprintdemo", VALID_DEVICE_NAME_XUEKEWANG);
        deviceMap.put("cn.quavero.gtxprint", VALID_DEVICE_NAME_STUDY);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The RSSI travels in Message.arg2 as an int and is cast back to short in
                // sendToMain, so its value is kept.
                short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                String deviceName = device.getName();

                // A second broadcast for an address already in the map sends nothing, even if its
                // RSSI changed.
                if (isValidDevice(deviceName) && bluetoothDevices.get(device.getAddress()) == null) {
                    LogUtil2.logInfo("find the device for ："+device.getName() + "," + device.getAddress() + "," + rssi);
                    bluetoothDevices.put(device.getAddress(), device);
                    if (listenerInMain != null) {
                        // arg1 0 tells sendToMain this is a found-device result rather than the
                        // end of the scan.
                        Message m = handlerToMain.obtainMessage(TaskControl.FIND);
                        m.obj = device;
                        m.arg1 = 0;
                        m.arg2 = rssi;
                        handlerToMain.sendMessage(m);
                    }
                }
                // When discovery is finished, end the search task
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // This finished broadcast comes from the cancel in openSysFind. Returning here
                // keeps the receiver registered and the task running while the new scan starts.
                if (restartPending) {
                    restartPending = false;
                    BluetoothUtil.getInstance().getBluetoothAdapter().startDiscovery();
                    return;
                }
                LogUtil2.logInfo( "蓝牙搜索任务结束");
                stopFindDevice(false);
            }
        }
    };

    private void openSysFind() {
        LogUtil2.logInfo("openSysFind");
        // Register the BroadcastReceiver
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered twice with separate filters; the single
        // unregisterReceiver call in stopFindDevice removes both registrations.
        mContext.registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mReceiver, filter);

        // Cancels a running discovery first so the new scan starts from the beginning; the new
        // scan is started when the finished broadcast of the cancel arrives.
        if (BluetoothUtil.getInstance().getBluetoothAdapter().isDiscovering()) {
            LogUtil2.logInfo("当前正在查找设备,取消任务");
            restartPending = true;
            BluetoothUtil.getInstance().getBluetoothAdapter().cancelDiscovery();
        } else {
            restartPending = false;
            BluetoothUtil.getInstance().getBluetoothAdapter().startDiscovery();
        }
    }

    public void sendToMain(Message msg) {
        if (listenerInMain == null)
            return;
        // arg1 0 becomes result code 2 with the device and RSSI; any other arg1, such as the 1 set
        // by stopFindDevice, becomes code 3 with a null device.
        if (msg.arg1 == 0)
            listenerInMain.returnResult(2, (BluetoothDevice) msg.obj, (short) msg.arg2);
        else {
            LogUtil2.logInfo( "搜索任务：通知主线程任务结束");
            listenerInMain.returnResult(3, null, (short) 0);
        }
    }

    public void startFindDevice(Context context, Handler handlerToMain, OnBluetoothFindListener onBluetoothFindListener) {
        LogUtil2.logInfo("start FindDevice ");
        this.mContext = context;

        deviceArray = deviceMap.get(mContext.getPackageName());

        this.handlerToMain = handlerToMain;
        this.listenerInMain = onBluetoothFindListener;
        // mContext must be set first, because openSysFind registers the receiver on it.
        openSysFind();

    }

    public void stopFindDevice(boolean exception) {
        try {
            LogUtil2.logInfo( "搜索任务：任务关闭");
            // true cancels discovery and drops the listener, so nothing more is reported; false is
            // the normal end and posts arg1 1, so the listener gets code 3.
            if (exception) {
                BluetoothUtil.getInstance().getBluetoothAdapter().cancelDiscovery();
                listenerInMain = null;
            } else {
                Message msg = handlerToMain.obtainMessage(TaskControl.FIND);
                msg.arg1 = 1;
                handlerToMain.sendMessage(msg);
            }

            // -1 marks the FIND slot idle; GtxService's timer starts a scan only when the slot is
            // 0.
            TaskControl.getTaskControl().taskQueue[TaskControl.FIND] = -1;
            bluetoothDevices.clear();
            // If the receiver is not registered, or mContext was never set, the exception is
            // caught below; the queue slot and device map are already reset by then.
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
