/*
 * Splits a list of text elements into ScripPacket objects and sends them to the device one at a
 * time as JSON over BluetoothUtil. startPrint must run first. It fixes the split mode and
 * maxDataSize from the last element's print type, fills packets, writes two blocks of zeros and
 * sends packet 1. Each later packet goes out when sendPrintData is called with its number (counted
 * from 1), which BluetoothDataParser.handleCubnoteResult does after the device reports the packet
 * before it. The packets, content and maxDataSize fields live on the single instance from
 * getInstance, and each startPrint replaces them.
 */
package cn.quavero.gtx.util;

import android.util.Log;

import cn.quavero.gtx.GTXScripElement;
import cn.quavero.gtx.data.ScripContent;
import cn.quavero.gtx.data.ScripPacket;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 生成打印数据包
 */
public class PrintSender {
    static PrintSender instance;

    protected PrintSender() {
    }

    public static PrintSender getInstance() {
        if (instance == null) {
            instance = new PrintSender();
        }
        return instance;
    }

    /**
     * Maximum characters of text per packet, counted as String length rather than bytes.
     * startPrint resets it to 256 for print type 1 and to 5120 otherwise.
     */
    private int maxDataSize = 5 * 1024;

    /**
     * Filled by startPrint and read by sendPrintData; index 0 holds packet number 1.
     */
    private List<ScripPacket> packets;

    private void sendPacket(ScripPacket packet) {
        String jsonString = packet.toJson();
        //先转成2byte的jsonString长度,将jsonString包装成字节码，发送数据
        byte[] resultLen = CommandBuilder.hexStringToBytes("1250");
        if (jsonString.length() > 0) {
            byte[] bufferPrintInfo = jsonString.getBytes();
            byte[] totalBuffer = CommandBuilder.concat(resultLen, encodeLength(bufferPrintInfo.length), bufferPrintInfo);
            BluetoothUtil.getInstance().write(totalBuffer);
        }
    }

    public static byte[] encodeLength(int cmdLength) {
        // Lengths above 65535 keep only their low 16 bits, low byte first; for example, 300 gives
        // 2C 01.
        return CommandBuilder.intToTwoBytes(cmdLength);
    }

    ScripPacket currentPacket = null;

    /**
     * Set by startPrint and read by both split methods. splitByElement shortens elements of its
     * list in place.
     */
    public ScripContent content = null;

    private static void flushBuffer() {
        // Writes two 1024-byte blocks of zeros with a 100 ms pause after each, blocking the
        // calling thread for about 200 ms. An interrupt is only printed, and the loop continues.
        int i = 0;
        while (i < 2) {
            byte[] handshakeByt = new byte[1024];
            Arrays.fill(handshakeByt, (byte) 0);
            BluetoothUtil.getInstance().write(handshakeByt);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i++;
        }
    }


    /**
     * 根据最大长度切割文字
     *
     * @return
     */
    private List<ScripPacket> splitTextByLength() {
        List<GTXScripElement> gtxScripElementList = content.getTextList();
        List<ScripPacket> localScripPackets = new ArrayList<>();

        for (int i = 0; i < gtxScripElementList.size(); i++) {
            GTXScripElement gtxScripElement = gtxScripElementList.get(i);
            String baseText = gtxScripElement.getBaseText();
            // A null result from the conversion ends the split and returns only the packets built
            // so far, dropping this element and all later ones.
            baseText = CharsetUtil.convert(baseText, "GBK");//转换成打印机编码
            if (baseText == null) {
                return localScripPackets;
            }
            //存入package包
            int packageCount = baseText.length() / maxDataSize;
            // The packet count rounds up. Example: 600 characters with a limit of 256 give 2 full
            // packets plus a remainder of 88, so 3 packets covering [0,256), [256,512) and
            // [512,600). Empty text gives no packet.
            int remainder = baseText.length() % maxDataSize;
            if (remainder > 0) {
                packageCount += 1;
            }
            for (int j = 0; j < packageCount; j++) {
                // Each piece gets a new element that copies the icon, bold, font size, print type
                // and underline, and travels alone in its own packet.
                ScripPacket localScripPacket = new ScripPacket();
                //ScripElement
                GTXScripElement temElement = new GTXScripElement();
                //ScripContent
                ScripContent scripContent = new ScripContent();
                temElement.setIconID(gtxScripElement.getIconID());
                temElement.setBold(gtxScripElement.getBold());
                temElement.setFontSize(gtxScripElement.getFontSize());
                temElement.setPrintType(gtxScripElement.getPrintType());
                temElement.setUnderline(gtxScripElement.getUnderline());
                String temBaseText = "";
                if (j == packageCount - 1 && remainder > 0) {
                    temBaseText = baseText.substring(j * maxDataSize, j * maxDataSize + remainder);
                } else {
                    temBaseText = baseText.substring(j * maxDataSize, j * maxDataSize + maxDataSize);
                }

                byte[] temBaseTextBytes = null;
                String baseText2 = null;
                // The piece is encoded to GBK bytes and converted back to a String by CharsetUtil.
                // If GBK is unsupported, the piece's text is set to null.
                try {
                    temBaseTextBytes = temBaseText.getBytes("GBK");//给底层*bite[]
                    baseText2 = CharsetUtil.convert(temBaseTextBytes);//给底层转*String
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                temElement.setBasetext(baseText2);
                scripContent.addGTXScripElement(temElement);
                localScripPacket.setContent(scripContent);
                localScripPackets.add(localScripPacket);
            }
        }
        return localScripPackets;
    }

    public void sendPrintData(int pkgNo) {
        if (packets == null) {
            return;
        }
        // pkgNo counts from 1. A number outside 1..packets.size() makes List.get throw
        // IndexOutOfBoundsException.
        ScripPacket scripPacket = packets.get(pkgNo - 1);
        scripPacket.setPkgNo(pkgNo);
        // pkgCount lets the device's reply tell BluetoothDataParser whether another packet
        // follows. The print ID is the current time in milliseconds truncated to int, so each send
        // gets a new value.
        scripPacket.setPkgCount(packets.size());
        scripPacket.setPrintID((int) System.currentTimeMillis());
        Log.d("GTXLog", " sendPrintData  , pkgCount "
                + scripPacket.getPkgCount() + "  currentPkgNo  "
                + scripPacket.pkgNo + "  PrintID " + scripPacket.printID + "   " + scripPacket.toJson().length());
        sendPacket(scripPacket);
    }


    /**
     * 分包并发送第一个包
     */
    public void startPrint(List<GTXScripElement> tmpArrayList) {
        LogUtil2.logInfo("  MAX_DATA_SIZE " + maxDataSize);
        currentPacket = new ScripPacket();
        currentPacket.getContent().setTextList(tmpArrayList);
        // The packet is serialized to JSON and parsed back, and content is taken from the parsed
        // object. If that content is null, content keeps the value from an earlier call.
        String json = currentPacket.toJson();

        currentPacket = (ScripPacket) ScripPacket.jsonStrToObject(json, ScripPacket.class);
        if (currentPacket.getContent() != null) {
            content = currentPacket.getContent();
        }
        // The mode depends only on the last element's print type: 1 splits each element by length,
        // and anything else packs whole elements. An empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        if (tmpArrayList.get(tmpArrayList.size() - 1).getPrintType() == 1) {
            //按长度分包
            maxDataSize = 256;//256个字符
            packets = splitTextByLength();
        } else {
            //按元素分包
            maxDataSize = 1024 * 5;
            packets = splitByElement();
        }
        LogUtil2.logInfo("  format data after  package count " + packets.size());
        flushBuffer();
        sendPrintData(1);
    }


    /**
     * 按元素分包
     */
    public List<ScripPacket> splitByElement() {

        // Packs elements greedily, in order, into packets of at most maxDataSize text characters.
        // A packet is closed only by the last element, by an element without text, or by an
        // element that does not fit.
        List<ScripPacket> localScripPackets = new ArrayList<ScripPacket>();
        List<GTXScripElement> gtxScripElementList = content.getTextList();
        //ScripContent
        ScripContent scripContent0 = new ScripContent();
        //ScripPacket
        ScripPacket localScripPacket = new ScripPacket();

        LogUtil2.logInfo("原始数据共有 " + gtxScripElementList.size() + " 个元素需要打印");
        if (gtxScripElementList.size() > 0) {
            int dataSize = 0;
            baseTextFlag:
            for (int i = 0; i < gtxScripElementList.size(); i++) {
                GTXScripElement gtxScripElement = gtxScripElementList.get(i);
                // An element with null text is added to the packet being filled and closes that
                // packet.
                if (gtxScripElement.getBasetext() == null) {
                    scripContent0.addGTXScripElement(gtxScripElement);
                    localScripPacket.setContent(scripContent0);
                    localScripPackets.add(localScripPacket);
                    scripContent0 = new ScripContent();
                    localScripPacket = new ScripPacket();
                    dataSize = 0;
                } else {
                    LogUtil2.logInfo("every elementSize " + gtxScripElement.getBaseText().length() + "   printType " + gtxScripElement.getPrintType());
                    if (gtxScripElement.getBasetext().length() <= maxDataSize) {
                        // An element that fits is added. Unless it is the last element, the loop
                        // goes on filling the same packet; the last element closes the packet.
                        if ((gtxScripElement.getBasetext().length() + dataSize) <= maxDataSize) {
                            dataSize += gtxScripElement.getBasetext().length();
                            scripContent0.addGTXScripElement(gtxScripElement);
                            // 未到最后一个元素时继续累加到当前包
                            if (i != gtxScripElementList.size() - 1) {
                                continue;
                            }
                            localScripPacket.setPrintID((int) System.currentTimeMillis());
                            localScripPacket.setContent(scripContent0);
                            localScripPackets.add(localScripPacket);
                            scripContent0 = new ScripContent();
                        } else {
                            // When the element does not fit, the current packet is closed without
                            // it, and i-- makes the next iteration retry it against an empty
                            // packet.
                            i--;
                            localScripPacket.setContent(scripContent0);
                            localScripPackets.add(localScripPacket);
                            scripContent0 = new ScripContent();
                            localScripPacket = new ScripPacket();
                            dataSize = 0;
                        }
                    } else {// 字符数超过最大长度，分包
                        // An element longer than the limit is cut. The part that fills the current
                        // packet's remaining room, rounded down to a multiple of 4 characters,
                        // goes into a copy that closes the packet; the element keeps the rest and
                        // is retried. Example: with a limit of 5120, 1000 already used and a
                        // 9000-character element, 4120 characters fill this packet and 4880
                        // remain.
                        int overSizeNum = (maxDataSize - dataSize) / 4 * 4;
                        GTXScripElement temElement = new GTXScripElement();

                        temElement.setIconID(gtxScripElement.getIconID());
                        temElement.setBold(gtxScripElement.getBold());
                        temElement.setFontSize(gtxScripElement.getFontSize());
                        temElement.setPrintType(gtxScripElement.getPrintType());
                        temElement.setUnderline(gtxScripElement.getUnderline());
                        String temStr = gtxScripElement.getBasetext();
                        dataSize = 0;
                        String temStr2 = temStr.substring(0, overSizeNum);
                        temElement.setBasetext(temStr2);
                        temStr2 = temStr.substring(overSizeNum);
                        gtxScripElement.setBasetext(temStr2);

                        scripContent0.addGTXScripElement(temElement);
                        localScripPacket.setContent(scripContent0);
                        localScripPackets.add(localScripPacket);
                        scripContent0 = new ScripContent();
                        localScripPacket = new ScripPacket();

                        i--;
                        continue baseTextFlag;
                    }
                    // Reached after a packet was closed, so the next packet's character count
                    // starts at zero.
                    dataSize = 0;
                }
            }
        }
        return localScripPackets;
    }
}
