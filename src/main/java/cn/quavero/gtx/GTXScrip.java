/*
 * Print job passed through TaskControl; PrintQueue holds the element list, and getScripElements
 * reads it back in order.
 */
package cn.quavero.gtx;

import cn.quavero.gtx.data.PrintQueue;

import java.util.List;

/**
 * 一个打印任务：按顺序打印的元素，以及（自动打印时）要连接的打印机地址，不带冒号。
 */
public class GTXScrip extends PrintQueue {

    private String bluetoothMac;

    public GTXScrip(List<GTXScripElement> scripElements) {
        super(scripElements);
    }

    public List<GTXScripElement> getScripElements() {
        return getGtxScripElements();
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }
}
