/*
 * Immutable snapshot of printer status built in one of two shapes. The handshake constructor fills
 * every status field and leaves paperState at 0. The paper-query constructor fills only paperState
 * and sets the rest to zero, false or an empty timestamp. Both delegate to one private
 * constructor, so a zero field can be either a real value or a field that reply did not carry, and
 * the reader must know which reply produced the object.
 */
package cn.quavero.gtx;

/**
 * 打印机信息。握手回复的子项：0x01 状态，0x02 浓度，0x03 指示灯，0x04 电量，0x06 错误码，0x13 自动关机时间，
 * 另有走纸圈数和时间戳；查询标签纸的回复只带纸张状态。
 */
public class GTXDeviceInfo {

    public final byte state;
    public final byte printDeep;
    public final boolean ledOn;
    public final int battery;
    public final long turns;
    public final String timestamp;
    public final byte autoShutdown;
    public final byte errorCode;
    public final short paperState;

    public GTXDeviceInfo(byte state, byte printDeep, boolean ledOn, int battery, long turns, String timestamp,
                         byte autoShutdown, byte errorCode) {
        this(state, printDeep, ledOn, battery, turns, timestamp, autoShutdown, errorCode, (short) 0);
    }

    public GTXDeviceInfo(short paperState) {
        this((byte) 0, (byte) 0, false, 0, 0, "", (byte) 0, (byte) 0, paperState);
    }

    private GTXDeviceInfo(byte state, byte printDeep, boolean ledOn, int battery, long turns, String timestamp,
                          byte autoShutdown, byte errorCode, short paperState) {
        this.state = state;
        this.printDeep = printDeep;
        this.ledOn = ledOn;
        this.battery = battery;
        this.turns = turns;
        this.timestamp = timestamp;
        this.autoShutdown = autoShutdown;
        this.errorCode = errorCode;
        this.paperState = paperState;
    }
}
