/*
 * Sends firmware in numbered blocks over the shared Bluetooth link, driven by static state.
 * currPacketCoding is the 1-based block being sent, and allPacketNum is recomputed on every send.
 * TaskControl.startUpdateTask sets the counter to 1 and calls sendPkg. checkReturnRead matches a
 * reply to the current block, and sendToMain frees slot 6 when a block is rejected.
 */
package cn.quavero.gtx.task;

import cn.quavero.gtx.util.BluetoothUtil;
import cn.quavero.gtx.util.CommandBuilder;
import cn.quavero.gtx.util.LogUtil2;

import java.util.Arrays;

/**
 * 固件升级：固件按 BLOCK_SIZE 字节分包，以 0x05 指令逐包发送（包号两字节低位在前，后接数据）。
 * 打印机每包回 {状态, 包号低, 包号高}，状态 1 且包号相符时 BluetoothDataParser 发下一包。
 * 应用不带固件，也没有调用方排队升级：firmware 为空时任务立即结束。
 */
public class UpdateFwTask {

    static final int BLOCK_SIZE = 512;

    public static int currPacketCoding;
    public static int allPacketNum;
    static byte[] firmware;

    private static UpdateFwTask updateFwTask;

    public static synchronized UpdateFwTask getUpdateFwTask() {
        if (updateFwTask == null) {
            updateFwTask = new UpdateFwTask();
        }
        return updateFwTask;
    }

    /**
     * 打印机是否收妥了当前包
     */
    public static boolean checkReturnRead(byte[] result) {
        // The block number comes back low byte first: bytes {1, 0x02, 0x01} match block 0x0102,
        // which is 258.
        return result != null && result.length >= 3 && result[0] == 1
                && ((result[1] & 0xff) | (result[2] & 0xff) << 8) == currPacketCoding;
    }

    /**
     * 发送第 currPacketCoding 包（从 1 数起）
     */
    public static void sendPkg() {
        // Ceiling division: a 1300-byte image gives (1300 + 511) / 512 = 3 blocks, and the last
        // block holds 276 bytes.
        allPacketNum = firmware == null ? 0 : (firmware.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
        // A counter below 1 or past the last block ends the update by freeing slot 6, with nothing
        // sent.
        if (currPacketCoding < 1 || currPacketCoding > allPacketNum) {
            TaskControl.getTaskControl().taskQueue[6] = -1;
            return;
        }
        // In that image, block 3 starts at byte 1024, and Math.min clips its end at 1300.
        int from = (currPacketCoding - 1) * BLOCK_SIZE;
        byte[] block = Arrays.copyOfRange(firmware, from, Math.min(firmware.length, from + BLOCK_SIZE));
        byte[] data = CommandBuilder.concat(CommandBuilder.intToTwoBytes(currPacketCoding), block);
        BluetoothUtil.getInstance().write(CommandBuilder.buildFrame(new byte[]{0x05}, data));
    }

    /**
     * 打印机拒收一包时结束升级
     */
    public void sendToMain(byte[] result) {
        if (result == null || result.length < 1 || result[0] != 1) {
            LogUtil2.logError("固件升级：第 " + currPacketCoding + " 包失败");
            TaskControl.getTaskControl().taskQueue[6] = -1;
        }
    }
}
