/*
 * Drives one automatic print of a GTXScrip. If the Bluetooth link is not already on the scrip's
 * printer, it queues a find task, connects to a found device whose colon-stripped address equals
 * the scrip's Bluetooth MAC, and then queues the print of the scrip's elements. The three
 * listeners chain these steps through TaskControl, and each end point writes slot 5 of
 * TaskControl's taskQueue. The singleton tracks one gtxScrip at a time, so every callback acts on
 * whichever scrip startAutoPrint set last.
 */
package cn.quavero.gtx.task;

import android.bluetooth.BluetoothDevice;

import cn.quavero.gtx.GTXScrip;
import cn.quavero.gtx.listener.OnBluetoothFindListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.LogUtil2;

/**
 * 自动打印任务
 */
public class AutoPrintTask {

    static AutoPrintTask autoPrintTask;

    /**
     * Created on the first call and reused after that, so every caller shares the listeners and
     * the gtxScrip field below.
     */
    public static AutoPrintTask getAutoPrintTask() {
        if (autoPrintTask == null) {
            autoPrintTask = new AutoPrintTask();
        }

        return autoPrintTask;
    }

    GTXScrip gtxScrip;
    /**
     * Reset by startAutoPrint and set on a match, so that the search-end branch can tell whether
     * any device matched.
     */
    boolean isFindDevice = false;


    OnBluetoothFindListener findListener = new OnBluetoothFindListener() {
        @Override
        public void returnResult(int type, BluetoothDevice device, short rssi) {
            switch (type) {
                case 2://搜索
                    if (device != null) {
                        String address = device.getAddress();
                        if (address != null) {
                            // Colons are removed before an exact, case-sensitive equals check
                            // against getBluetoothMac, so that value must be in the same
                            // colon-free form and letter case.
                            address = address.replace(":", "");
                            if (address.equals(gtxScrip.getBluetoothMac())) {
                                LogUtil2.logInfo("自动打印：设备匹配成功");
                                isFindDevice = true;
                                TaskControl.getTaskControl().inputConnectTask(device, connectListener);
                            }
                        }
                    }
                    break;

                case 3://搜索结束
                    LogUtil2.logInfo("自动打印：设备搜索结束");
                    // No device matched during this search, so the auto print ends here with slot
                    // 5 set to -1 and nothing is printed.
                    if (!isFindDevice) {
                        TaskControl.getTaskControl().taskQueue[5] = -1;
                    }
                    break;
            }
        }
    };


    OnCodeListener connectListener = new OnCodeListener() {
        @Override
        public void returnResult(int code) {
            if (code == 1) {
                LogUtil2.logInfo("自动打印：设备连接成功");
                print();
            } else {
                LogUtil2.logError("自动打印：设备连接失败");
                // A connect result other than 1 ends the auto print with slot 5 at -1 and nothing
                // is printed.
                TaskControl.getTaskControl().taskQueue[5] = -1;
            }
        }
    };

    OnCodeListener printListener = new OnCodeListener() {
        @Override
        public void returnResult(int code) {
            if (code == 1) {
                LogUtil2.logInfo("自动打印：打印成功");
                // The scrip leaves readyPrintScrips only on code 1. After a failure or a timeout
                // it stays in the list and counts toward the size check below.
                TaskControl.getTaskControl().readyPrintScrips.remove(gtxScrip);
            } else {
                if(code == -1004){
                    LogUtil2.logInfo("自动打印：打印失败");
                }else if(code == -1003){
                    LogUtil2.logInfo("自动打印：打印超时");
                }
            }
            // Slot 5 becomes 0 while scrips remain and -1 once the list is empty. For example, a
            // failed print of the last scrip leaves it in the list, so slot 5 ends at 0.
            if (TaskControl.getTaskControl().readyPrintScrips.size() > 0) {
                TaskControl.getTaskControl().taskQueue[5] = 0;
            } else {
                TaskControl.getTaskControl().taskQueue[5] = -1;
            }

        }
    };

    private boolean isConnected() {
        // Returns true only when BluetoothUtil reports state 3 and the connected device's
        // colon-stripped address matches the scrip's MAC, which is the same comparison used after
        // a search.
        if (BluetoothUtil.getInstance().getState() == 3) {
            BluetoothDevice device = BluetoothUtil.getInstance().getConnectDevice();
            String address = device.getAddress();
            if (address != null) {
                address = address.replace(":", "");
                if (address.equals(gtxScrip.getBluetoothMac())) {
                    LogUtil2.logInfo("自动打印：设备已经连接");
                    return true;
                }
            }
        }

        LogUtil2.logInfo("自动打印：设备未连接");
        return false;
    }

    private void print() {
        TaskControl.getTaskControl().inputPrintTask(gtxScrip.getScripElements(), printListener);
    }

    public void startAutoPrint(GTXScrip gtxScrip) {
        this.gtxScrip = gtxScrip;
        // Must be cleared for each new run; otherwise a match from an earlier search would hide a
        // search that found nothing.
        isFindDevice = false;
        if (!isConnected()) {
            TaskControl.getTaskControl().inputFindTask(findListener);
        } else {
            print();
        }
    }
}
