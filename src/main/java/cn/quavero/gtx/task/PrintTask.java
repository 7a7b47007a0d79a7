/*
 * Runs one print job at a time through a shared instance. print() sends the script elements and
 * then polls printResultCode every 100 ms on the calling thread, while the reply listener in
 * HandleMessageTask writes that code from another thread. When the poll ends, print posts what=2,
 * and the handler calls sendToMain, which passes the code to the listener and frees the PRINT
 * queue slot. stopPrint ends the poll early and drops the listener.
 */
package cn.quavero.gtx.task;

import android.os.Handler;
import android.text.TextUtils;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.GTXScrip;
import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.listener.OnCodeListener;
import cn.quavero.gtx.util.BlePrinter;
import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.LogUtil2;
import cn.quavero.gtx.util.PrintSender;

public class PrintTask {
    static PrintTask printTask;
    /**
     * Timeout counted in 100 ms ticks, so 600 gives the 60 s shown by the log at 290 (600/10).
     */
    public  static int timeOutCount;
    OnCodeListener printListener;
    /**
     * Ticks since the start or since the last finished packet; it is kept until sendToMain or
     * stopPrint sets it back to 0.
     */
    int count = 0;
    /**
     * -1000 means no reply yet; 1 and -1004 end the wait, 2 restarts the timeout, and -1003 is set
     * here on timeout. It is volatile so that writes from the reply thread are seen by the loop.
     */
    volatile int printResultCode = -1000;
    boolean whileEnable = true;

    public static PrintTask getPrintTask() {


        if (printTask == null) {
            printTask = new PrintTask();
        }
        return printTask;
    }


    public void interruptPrint() {

        BlePrinter.printStopped = true;

    }

    public void print(GTXScrip gtxScrip, Handler handlerToMain, OnCodeListener printListener, OnBluetoothListener onBluetoothListener) {
        this.printListener = printListener;
        // An empty script is reported as -1004 at once.
        if ((gtxScrip == null) || (gtxScrip.getScripElements() == null) || (gtxScrip.getScripElements().size() <= 0)) {
            printResultCode = -1004;
            handlerToMain.sendMessage(handlerToMain.obtainMessage(2));
            return;
        }
        timeOutCount=600;
        BluetoothUtil.getInstance().setBluetoothListener(onBluetoothListener);

            if(GTX.getConnectDevice()!=null){


                String deviceName=  GTX.getConnectDevice().getName();

                // Empty names, and names that do not start with CUBNOTE_BLUETOOTH_NAME, go to
                // BlePrinter; all other names go to PrintSender.
                if((TextUtils.isEmpty(deviceName))||(!deviceName.startsWith(FindDeviceTask.CUBNOTE_BLUETOOTH_NAME))){

                    BlePrinter.printElements(gtxScrip.getScripElements());
                }else{
                    PrintSender.getInstance().startPrint(gtxScrip.getScripElements());
                }
                whileEnable = true;
            }else{
                // With no connected device the loop is skipped, and -1004 is delivered at once.
                whileEnable=false;
                printResultCode=-1004;
            }


        LogUtil2.logInfo("打印任务：超时设定，"+timeOutCount/10+"s");
        while (whileEnable) {
            if ((printResultCode == 1) || (printResultCode == -1004) || (count >= timeOutCount)) {
                break;
            }
            try {
                Thread.sleep(100);
                count++;
                // A finished packet restarts the count. For example, a code of 2 at tick 590 sets
                // count to 0, which allows another 600 ticks.
                if (2 == printResultCode) {
                    count = 0;
                    LogUtil2.logInfo("接收到一包打印完成,重置复位");
                    printResultCode = -1000;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Any Bluetooth state other than 3 ends the job with -1004.
            if (BluetoothUtil.getInstance().getState() != 3) {
                LogUtil2.logInfo("连接已经断开");
                printResultCode = -1004;
                break;
            }
        }
        // A code other than -1000 at timeout, such as one written from a reply byte, is passed on
        // as it is.
        if ((printResultCode == -1000) && (count >= timeOutCount)) {
            printResultCode = -1003;
            LogUtil2.logError("打印任务：任务超时");

        }
        handlerToMain.sendMessage(handlerToMain.obtainMessage(2));
    }


    /**
     * Runs on the handler thread after print posts what=2; the listener receives the code only
     * once and is then cleared.
     */
    public void sendToMain() {
        count = 0;
        TaskControl.getTaskControl().readyPrintScrip = null;
        TaskControl.getTaskControl().taskQueue[TaskControl.PRINT] = -1;

        if (printListener != null) {
            printListener.returnResult(printResultCode);
            printListener = null;
        }
        printResultCode = -1000;
    }

    public void stopPrint() {
        LogUtil2.logError("打印任务：任务关闭");

        count = 0;
        TaskControl.getTaskControl().readyPrintScrip = null;
        TaskControl.getTaskControl().taskQueue[TaskControl.PRINT] = -1;

        printListener = null;
        // Stops print's loop at its next check; print still posts what=2, but sendToMain then has
        // no listener to call.
        whileEnable = false;
        printResultCode = -1000;

    }
}
