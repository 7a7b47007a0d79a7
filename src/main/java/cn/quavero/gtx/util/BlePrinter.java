/*
 * Sends print elements to a Bluetooth printer as numbered packets of at most 1024 bytes.
 * printElements resets the shared static counters, turns each element into BlePrintData while
 * summing totalPacketCount, then hands each item to printText, printEmoji, printQrCode or
 * printImage in list order. Each of these puts totalPacketCount in the header and the running
 * packetIndex in every packet, then advances packetIndex, so they rely on printElements having set
 * both counters first. The volatile printStopped flag, set from outside, and a missing connected
 * device both end the sending loops early.
 */
package cn.quavero.gtx.util;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.GTXScripElement;
import cn.quavero.gtx.data.BlePrintData;
import cn.quavero.gtx.task.PrintTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlePrinter {

    /**
     * Sum of packets planned by printElements; every header sends it as two bytes, low first, e.g.
     * 300 becomes 44, 1.
     */
    static int totalPacketCount = 0 ;
    /**
     * 1-based number of the next packet to send; shared by all print methods and advanced after
     * each packet.
     */
    static int packetIndex;
    /**
     * Largest slice of payload per packet, used by countPackets and the text and image loops.
     */
    static int BLOCK_SIZE = 1024;
    /**
     * Checked before each packet; printElements resets it to false at start and end.
     */
    public static volatile boolean printStopped=false ;

    private static int printStatus = 0;

    public static int printText(BlePrintData printData) {

        LogUtil2.logDebug(" print text  start ");

        // Header is built once per call from the total; only the index part changes per packet.
        byte[] pagerHead = CommandBuilder.buildLengthPrefixed(
                new byte[] { 0x0b },
                new byte[] { (byte) (totalPacketCount % 256) , (byte) (totalPacketCount / 256)  }
        );

        /** 上下不空白 */
        byte[] pagerFooter = ByteUtil.concat(
                CommandBuilder.buildNoPagerHeaderCommand(printData.isNoPagerHeader()),
                CommandBuilder.buildNoPagerFooterCommand(printData.isNoPagerFooter())
        );


        // Example: 2500 bytes gives 3 packets of 1024, 1024 and 452 bytes.
        for (int j = 0; j < printData.getThisBlockPacket(); j++) {

            if (printStopped) {
                break;
            }

            // Stops sending when the connection is gone; the skipped packets leave packetIndex
            // behind the total.
            if(GTX.getConnectDevice()== null){
                break;
            }

            byte[] pagerIndex = CommandBuilder.buildLengthPrefixed(
                    new byte[] { 0x0c },
                    new byte[] { (byte) (packetIndex % 256) , (byte) (packetIndex / 256)}
            );

            int tmpByteCount = printData.getBytes().length - j * BLOCK_SIZE;
            tmpByteCount = tmpByteCount >= BLOCK_SIZE ? BLOCK_SIZE : tmpByteCount;
            byte[] sendByte = new byte[tmpByteCount];

            System.arraycopy(printData.getBytes(), BLOCK_SIZE * j, sendByte, 0, sendByte.length);


            LogUtil2.logInfo("printText "+j+"   currPacketCoding:"+packetIndex +"  "  );

            /** 真正的数据部分 */
            byte[] pagerData = CommandBuilder.buildPrintCommand(sendByte,printData.getHaveBold(),printData.getHaveUnderline());

            // Header, index, footer and the bold/underline command data are joined by
            // CommandBuilder.buildSpacedPacket and written in one call.
            byte[] sendPager = CommandBuilder.buildSpacedPacket(pagerHead, pagerIndex, pagerFooter, pagerData);
            BluetoothUtil.getInstance().write(sendPager);

            try {
                // Spaces packet writes 50 ms apart; an interruption is only printed and the loop
                // goes on.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            packetIndex++;
        }
        LogUtil2.logDebug(" print text  end   "+packetIndex);

        // Always returns -1; callers judge success from packetIndex in printElements.
        return -1;
    }

    /**
     * Counts packets for every element first, then sends two blank blocks, then prints the
     * elements in input order. Returns 1 when packetIndex has passed totalPacketCount, otherwise
     * -1. An empty list returns 1.
     */
    public static synchronized int printElements(List<GTXScripElement> elementList) {

        // Holds the class lock, so a second call waits; these statics are shared with the public
        // print methods.
        packetIndex = 1;
        totalPacketCount = 0 ;
        printStatus = 0 ;
        printStopped = false ;

        List<BlePrintData> blePrintList = new ArrayList<>();

        for(GTXScripElement element : elementList ){

            byte[] sendByte = null ;

            BlePrintData printData = null;

            int pType = element.getPrintType();
            switch (pType){

                case 1: // 文本

                    String printText = CharsetUtil.decodeText(element.getBaseText(),"GBK");

                    int haveBold = element.getBold() ;
                    int haveUnderline = element.getUnderline();

                    int step = 500 ;

                    /** 按文本长度增加超时时间 */
                    PrintTask.timeOutCount += (printText.length() / 300)*60 ;
                    // Ceiling of length/500, e.g. 1200 characters gives 3 slices of 500, 500 and
                    // 200.
                    int textSlice = (printText.length() / step) + (printText.length() % step > 0 ? 1 : 0);

                    /** 分成几段写入文章 */
                    for( int textPIndex = 0 ; textPIndex < textSlice ; textPIndex ++ ){

                        try {

                            int sendSize = printText.length() - textPIndex*step ;
                            sendSize = sendSize >= step ? step : sendSize ;
                            // GBK uses at most two bytes per character, so a 500-character slice
                            // stays within 1000 bytes and one packet. If encoding throws, sendByte
                            // keeps its previous value.
                            sendByte = printText.substring( textPIndex*step , textPIndex*step + sendSize ).getBytes("GBK");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        printData = new BlePrintData(1, sendByte, countPackets(sendByte));
                        printData.setHaveBold(haveBold);
                        printData.setHaveUnderline(haveUnderline);

                        printData.setNoPagerHeader(element.isNoPagerHeader());
                        printData.setNoPagerFooter(element.isNoPagerFooter());

                        LogUtil2.logInfo("添加文本" + printData.getPrintType());

                        totalPacketCount += printData.getThisBlockPacket();

                        // Text slices are counted and queued here, one BlePrintData per slice, so
                        // the shared code after the switch skips type 1.
                        blePrintList.add(printData);
                    }

                    break;
                case 4: // 表情
                    sendByte = new byte[]{(byte) element.getIconID()};
                    // An emoji is one byte, the icon id, so countPackets gives 1.
                    printData = new BlePrintData(4, sendByte, countPackets(sendByte));
                    break;
                case 3: // 二维码
                    try {
                        sendByte = CharsetUtil.decodeText(element.getBaseText(),"UTF-8").getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // printQrCode sends the whole payload as one packet.
                    printData = new BlePrintData(3, sendByte, 1);
                    break;
                case 5: // 图片
                    sendByte = CharsetUtil.decodeBytes(element.getBaseText());
                    // The image keeps its long-picture flag, which printImage puts in the footer
                    // of every packet.
                    printData = new BlePrintData(5, sendByte, countPackets(sendByte), element.isLongPicture());
                    printData.setNoPagerHeader(element.isNoPagerHeader());
                    printData.setNoPagerFooter(element.isNoPagerFooter());
                    break;
            }

            // Skips unknown types, null payloads and text, which was already queued inside its
            // case.
            if(printData == null || sendByte == null || element.getPrintType() == 1){
                continue;
            }

            totalPacketCount += printData.getThisBlockPacket();

            LogUtil2.logInfo("添加元素：" + printData.getPrintType());
            blePrintList.add(printData);
        }

        // Two blank blocks go out before any element, even for an empty list.
        sendBlankLines();

        for (BlePrintData printData : blePrintList) {

            if (printStopped) {
                break;
            }
            // A lost connection stops the remaining items; the return value then shows the
            // shortfall.
            if(GTX.getConnectDevice()== null){
                break;
            }

            switch (printData.getPrintType()) {

                case 1:
                    printText(printData);
                    break;
                case 4:
                    printEmoji(printData);
                    break;
                case 5:
                    printImage(printData);
                    break;
                case 3:
                    printQrCode(printData);
                    break;
            }
        }

        printStopped = false;

        // After all N packets are sent packetIndex is N+1, so any break or skipped packet gives
        // -1.
        if(packetIndex <= totalPacketCount ){
            return -1 ;
        }else {
            return 1 ;
        }
    }


    /**
     * Ceiling of length/1024, e.g. 1024 gives 1 and 1025 gives 2; null or empty gives 0.
     */
    public static int countPackets(byte[] rawData) {

        int packetCount = 0 ;

        if(rawData!=null && rawData.length > 0 ){
            packetCount = (rawData.length/BLOCK_SIZE) + (rawData.length%BLOCK_SIZE == 0 ?0 :1);
        }

        return packetCount;
    }

    private static void sendBlankLines(){
        /** 头部空 2行 */

        for (int i = 0; i < 2; i++) {

            // Two zero-filled 1024-byte buffers are written raw, with no header or index, 100 ms
            // apart.
            byte[] emptyRow = new byte[1024];
            Arrays.fill(emptyRow, (byte) 0);

            BluetoothUtil.getInstance().write(emptyRow);

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static int printEmoji(BlePrintData printData) {

        LogUtil2.logInfo("BLE打印表情ID："+printData.getBytes()[0]  );

        byte[] pagerHead = CommandBuilder.buildLengthPrefixed(
                new byte[] { 0x0b },
                new byte[] { (byte) (totalPacketCount % 256) , (byte) (totalPacketCount / 256)  }
        );

        byte[] pagerIndex = CommandBuilder.buildLengthPrefixed(
                new byte[] { 0x0c },
                new byte[] { (byte) (packetIndex % 256) , (byte) (packetIndex / 256)}
        );
        // One packet only, so the index advances once; no footer is sent for emoji or QR code.
        packetIndex ++ ;

        byte[] pagerData = CommandBuilder.buildDataCommand(printData.getBytes());

        byte[] sendPager = CommandBuilder.buildFramedPacket(pagerHead, pagerIndex,pagerData);
        BluetoothUtil.getInstance().write(sendPager);

        return -1;
    }

    public static int printQrCode(BlePrintData printData) {

        LogUtil2.logInfo("BLE打印二维码byte长度："+printData.getBytes().length );

        byte[] pagerHead = CommandBuilder.buildLengthPrefixed(
                new byte[] { 0x0b },
                new byte[] { (byte) (totalPacketCount % 256) , (byte) (totalPacketCount / 256)  }
        );

        byte[] pagerIndex = CommandBuilder.buildLengthPrefixed(
                new byte[] { 0x0c },
                new byte[] { (byte) (packetIndex % 256) , (byte) (packetIndex / 256)}
        );
        packetIndex ++ ;

        // The whole QR payload goes in one packet however long it is, matching the count of 1 set
        // in printElements.
        byte[] pagerData = CommandBuilder.buildTextCommand(printData.getBytes());

        byte[] sendPager = CommandBuilder.buildFramedPacket(pagerHead, pagerIndex,pagerData);
        BluetoothUtil.getInstance().write(sendPager);

        return -1;
    }

    public static int printImage(BlePrintData printData) {

        LogUtil2.logInfo("BLE打印图片byte长度："+printData.getBytes().length +"  currPacketCoding "+packetIndex);

        byte[] pagerHead = CommandBuilder.buildLengthPrefixed(
                new byte[] { 0x0b },
                new byte[] { (byte) (totalPacketCount % 256) , (byte) (totalPacketCount / 256)  }
        );

        // Footer adds the long-picture flag ahead of the no-header and no-footer flags used for
        // text.
        byte[] pagerFooter = ByteUtil.concat(
                CommandBuilder.buildLongPictureCommand(printData.isLongPicture()),
                CommandBuilder.buildNoPagerHeaderCommand(printData.isNoPagerHeader()),
                CommandBuilder.buildNoPagerFooterCommand(printData.isNoPagerFooter())
        );

        for (int j = 0; j < printData.getThisBlockPacket(); j++) {

            if (printStopped) {
                break ;
            }

            if(GTX.getConnectDevice()== null){
                break;
            }

            byte[] pagerIndex = CommandBuilder.buildLengthPrefixed(
                    new byte[] { 0x0c },
                    new byte[] { (byte) (packetIndex % 256) , (byte) (packetIndex / 256)}
            );

            int tmpByteCount = printData.getBytes().length - j * BLOCK_SIZE;
            tmpByteCount = tmpByteCount >= BLOCK_SIZE ? BLOCK_SIZE : tmpByteCount;
            byte[] pagerData = new byte[tmpByteCount];

            System.arraycopy(printData.getBytes(), BLOCK_SIZE * j, pagerData, 0, pagerData.length);

            // Each slice is wrapped by buildRawCommand and joined through buildChecksummedPacket,
            // unlike text packets.
            byte[] sendPager = CommandBuilder.buildChecksummedPacket(pagerHead, pagerIndex, pagerFooter, CommandBuilder.buildRawCommand(pagerData));
            BluetoothUtil.getInstance().write(sendPager);

            LogUtil2.logDebug(" image 包号 "+packetIndex);

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            packetIndex++;
        }

        return -1;
    }


}
