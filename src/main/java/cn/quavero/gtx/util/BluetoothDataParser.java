/*
 * Decodes bytes received from the connected printer and reports results through
 * OnBluetoothListener.returnResult with a numeric code and a byte array. handleReceivedData picks
 * a decoder from the connected device's name. Cubinote devices send a 0x12 0x50 header, a length
 * and JSON, and each reply moves PrintSender on to the next print packet. Other devices send one
 * or more 0xAA frames per buffer, which parseFrames walks, checks by checksum and dispatches on
 * the command byte. Helper methods read tag, length, value sub-fields out of a frame, and some of
 * them write into static state of HandTask and UpdateFwTask.
 */
package cn.quavero.gtx.util;

import android.text.TextUtils;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.data.BakeCubnote;
import cn.quavero.gtx.listener.OnBluetoothListener;
import cn.quavero.gtx.task.FindDeviceTask;
import cn.quavero.gtx.task.HandTask;
import cn.quavero.gtx.task.UpdateFwTask;

import java.util.Arrays;

public class BluetoothDataParser {

	/**
	 * Handle received Bluetooth raw data.
	 *
	 * <p>Cubinote devices answer with JSON, all other devices with frames starting with header 0xAA.</p>
	 *
	 * @param data raw data
	 */
	public static void handleReceivedData(OnBluetoothListener returnDataListener, byte[] data) {
		// Data that arrives while no device is connected is dropped. The decoder is chosen by the
		// device name's prefix, not by the content: a name starting with
		// FindDeviceTask.CUBNOTE_BLUETOOTH_NAME selects the JSON path, and an empty or other name
		// selects the 0xAA frame path.
		if (GTX.getConnectDevice() != null) {
			String nameOfDevice = GTX.getConnectDevice().getName();
			if (!TextUtils.isEmpty(nameOfDevice) && nameOfDevice.startsWith(FindDeviceTask.CUBNOTE_BLUETOOTH_NAME)) {
				handleCubnoteResult(returnDataListener, data);
			} else {
				parseFrames(returnDataListener, data);
			}
		}
	}

	/**
	 * 校验数据是否正确.
	 */
	private static boolean verifyChecksum(byte[] dataByt, int index, int length) {
		// Adds every byte of the frame, checksum included, in byte arithmetic, so the sum wraps
		// modulo 256. A frame is accepted only when that sum is zero, which is what
		// CommandBuilder.computeChecksum produces. Example: AA 00 00 01 55 sums to 0x100, which
		// wraps to 0.
		byte sum = 0;
		for (int i = 0; i < length; ++i) {
			sum += dataByt[i + index];
			sum &= 0xFF;
		}
		return sum == 0;
	}

	/**
	 * Merge packet.
	 *
	 * @param totalPacket the total packet
	 * @return the reversed 0x0B and 0x0C fields followed by the 0x0E field
	 */
	public static byte[] mergePackets(byte[] totalPacket) {
		// Reads up to three tagged fields laid back to back from index 4, just after the command
		// byte: 0x0B, then 0x0C, then 0x0E. Each field is a tag, a 2-byte little-endian length and
		// a payload. Only a missing 0x0B field gives an empty result; a missing later field counts
		// as empty.
		byte[] receiveData_4 = null;
		int start_4 = 4;
		if (totalPacket.length > start_4 && totalPacket[start_4] == 0x0B) {
			receiveData_4 = extractPayload(totalPacket, start_4);
		}
		if (receiveData_4 == null) {
			return new byte[0];
		}
		byte[] receiveData_5 = new byte[0];
		// The next field starts after the tag, the two length bytes and the payload. Example: a
		// 0x0B field with length 2 at index 4 puts the 0x0C tag at 4 + 2 + 3 = 9.
		int start_5 = start_4 + receiveData_4.length + 3;
		if (start_5 < totalPacket.length && totalPacket[start_5] == 0x0C) {
			receiveData_5 = extractPayload(totalPacket, start_5);
		}
		byte[] receiveData_6 = new byte[0];
		int start_6 = start_5 + receiveData_5.length + 3;
		if (start_6 < totalPacket.length && totalPacket[start_6] == 0x0E) {
			receiveData_6 = extractPayload(totalPacket, start_6);
		}
		byte[] totalPacket_data = new byte[0];
		if (receiveData_4 != null && receiveData_5 != null && receiveData_6 != null) {
			int total_len = receiveData_4.length + receiveData_5.length + receiveData_6.length;
			// The first two payloads are reversed byte by byte before joining, and the 0x0E
			// payload keeps its order. Example: 0x0B {1,2}, 0x0C {3} and 0x0E {4,5} give
			// {2,1,3,4,5}.
			byte[] reverse4 = reverseBytes(receiveData_4);
			byte[] reverse5 = reverseBytes(receiveData_5);
			totalPacket_data = new byte[total_len];
			System.arraycopy(reverse4, 0, totalPacket_data, 0, reverse4.length);
			System.arraycopy(reverse5, 0, totalPacket_data, reverse4.length, reverse5.length);
			System.arraycopy(receiveData_6, 0, totalPacket_data, reverse4.length + reverse5.length, receiveData_6.length);
			LogUtil2.logDebug("total pkg " + totalPacket_data.length);
		}
		return totalPacket_data;
	}

	/**
	 * Returns the payload of the field whose tag sits at start_4. The length is read little-endian
	 * from the next two bytes, and the payload is copied from start_4+3 through start_4+len+2
	 * inclusive. An out-of-range start, a length with the high bit set (a negative short) or a
	 * payload running past the array gives an empty array instead of an exception.
	 */
	private static byte[] extractPayload(byte[] totalPacket, int start_4) {
		if (start_4 < 0 || start_4 + 3 > totalPacket.length) {
			return new byte[0];
		}
		byte[] rePayloadLen = {totalPacket[start_4 + 1], totalPacket[start_4 + 2]};
		short len = ByteUtil.bytesToShort(rePayloadLen);
		if (len < 0 || start_4 + 3 + len > totalPacket.length) {
			return new byte[0];
		}
		int end = start_4 + len + 2;
		byte[] reDatas_4 = new byte[len];
		for (int i = start_4 + 3, j = 0; i <= end; i++, j++) {
			reDatas_4[j] = totalPacket[i];
		}
		return reDatas_4;
	}

	private static void handleCubnoteResult(OnBluetoothListener returnDataListener, byte[] data) {
		String errMsg;
		// A reply starts with 0x12 0x50 and a 2-byte little-endian length, followed by that many
		// bytes of JSON text. PrintSender.sendPacket writes the same header.
		if (data.length >= 4 && data[0] == 0x12 && data[1] == 0x50) {
			byte[] pkgLenInfoByt = new byte[]{data[2], data[3]};
			short pkgLen = ByteUtil.bytesToShort(pkgLenInfoByt);
			// A negative length, or one longer than the bytes received, ends handling without any
			// logging.
			if (pkgLen < 0 || pkgLen + 4 > data.length) {
				return;
			}
			String dataStr = new String(data, 4, pkgLen);
			LogUtil2.logInfo("result " + dataStr + "  " + dataStr.getBytes().length);
			BakeCubnote bakeCubnote = (BakeCubnote) BakeCubnote.jsonStrToObject(dataStr, BakeCubnote.class);
			if (bakeCubnote != null) {
				LogUtil2.logInfo(" 接收到的数据：" + bakeCubnote.toJson() + " ");
				// pkgNo and pkgCount come from the device's reply. While packets remain, listeners
				// get code 7 with {0x02} and PrintSender sends packet pkgNo + 1 (numbered from 1).
				// Once pkgNo reaches pkgCount, listeners get code 7 with {0x01}. Malformed input
				// only reaches the log below.
				if (bakeCubnote.getPkgNo() < bakeCubnote.getPkgCount()) {
					returnDataListener.returnResult(7, new byte[]{02});
					PrintSender.getInstance().sendPrintData(bakeCubnote.getPkgNo() + 1);
				} else {
					LogUtil2.logInfo("打印完成");
					returnDataListener.returnResult(7, new byte[]{01});
				}
				return;
			} else {
				errMsg = "返回数据错误";
			}
		} else {
			errMsg = "数据头不正确";
		}
		LogUtil2.logInfo(errMsg);
	}

	/**
	 * Returns the three bytes after the command byte (indices 4 to 6). Null input, or a frame
	 * under 8 bytes, gives three zero bytes; 8 bytes is a frame with exactly three data bytes (4
	 * leading bytes + 3 + checksum).
	 */
	private static byte[] extractStatusBytes(byte[] data) {

		byte[] statusBytes = new byte[3];
		if (data == null || data.length < 8) {
			return statusBytes;
		}
		statusBytes[0] = data[4];
		statusBytes[1] = data[5];
		statusBytes[2] = data[6];

		return statusBytes;
	}

	private static void parseFrames(OnBluetoothListener returnDataListener, byte[] data) {
		LogUtil2.logDebug(" analyzeBluReceiverData ");
		// len counts the bytes left and offset is where they start. index stays 0, so a frame
		// always begins at offset. Bytes before an 0xAA header are skipped one at a time.
		int len = data.length;
		int offset = 0;
		while (len > 0) {
			int index = 0;
			if (data[offset + index] == (byte) 0xAA) {
				// Fewer than 3 bytes cannot hold the length field, so the rest of this buffer is
				// dropped.
				if (len < 3) {
					break;
				}
				byte[] pkgLenInfoByt = new byte[2];
				System.arraycopy(data, offset + index + 1, pkgLenInfoByt, 0, pkgLenInfoByt.length);
				short pkgLen = ByteUtil.bytesToShort(pkgLenInfoByt);
				// A length with the high bit set reads as a negative short. The 0xAA byte is then
				// treated as noise and scanning resumes at the next byte.
				if (pkgLen < 0) {
					len--;
					offset++;
					continue;
				}
				// 3. Parse packet length. Total length = Data area +4(header + data length + cmd tag)+1(data sum)
				int pkgLenAfter = pkgLen + 4 + 1;
				// Example: a length field of 07 00 gives pkgLen 7, so the frame needs 7 + 5 = 12
				// bytes. If fewer remain, the loop ends and those bytes are dropped rather than
				// kept for the next call.
				if (len >= (pkgLenAfter + index)) {//当数据长度大于总包长后，开始解析数据;
					// 5.Check data
					if (verifyChecksum(data, offset + index, pkgLenAfter + index)) {
						LogUtil2.logDebug(" checkDataVerify  right");
						// Start parsing package
						byte[] buffer = new byte[pkgLenAfter + index];
						// Copy length calculated by package header and total packet length
						System.arraycopy(data, offset + index, buffer, 0, buffer.length);
						// buffer[3] is the command byte. Each known command maps to a listener
						// code: 0x01 and 0x0B to 0, 0x02 to 1, 0x03 to 2, 0x04 to 3, 0x05 to 4,
						// 0x06 to 5 and 0x0A to 8. An unknown command reaches no listener.
						LogUtil2.logDebug("buffer[3] " + buffer[3]);
						byte[] result;
						switch (buffer[3]) {
							case 0x01: {// 握手指令返回
								result = resolveStateData(buffer);
								LogUtil2.logDebug(" hand " + Arrays.toString(buffer));
								LogUtil2.logInfo("握手指令返回-->" + ByteUtil.bytesToHex(result));
								returnDataListener.returnResult(0, result);
								break;
							}
							case 0x02: { // 获取状态指令返回
								result = resolveStateData(buffer);

								LogUtil2.logInfo("获取状态返回-->" + ByteUtil.bytesToHex(result));
								returnDataListener.returnResult(1, result);
								break;
							}
							case 0x03: {// 设置指令返回
								result = extractFlagByte(buffer);

								LogUtil2.logInfo("设置指令返回-->" + ByteUtil.bytesToHex(result));
								returnDataListener.returnResult(2, result);
								break;
							}
							case 0x0B: {// 查询标签纸返回
								result = resolveStateData(buffer);

								LogUtil2.logInfo("获取标签纸状态返回-->" + ByteUtil.bytesToHex(result));
								returnDataListener.returnResult(0, result);
								break;
							}
							case 0x04: {// 打印指令返回
								result = mergePackets(buffer);

								LogUtil2.logInfo("打印指令返回-->" + ByteUtil.bytesToHex(result));
								returnDataListener.returnResult(3, result);
								break;
							}
							case 0x0A: {
								LogUtil2.logDebug(Arrays.toString(data));
								// The frame's content is ignored; listeners get {0x00, 0x00} with
								// code 8.
								result = new byte[]{0x00, 0x00};
								returnDataListener.returnResult(8, result);
								break;
							}
							case 0x05: {// 固件升级包返回，发送下一包
								result = extractStatusBytes(buffer);
								// When UpdateFwTask.checkReturnRead accepts the status, the packet
								// counter advances. Once currPacketCoding has reached
								// allPacketNum, the switch is left with no send and no listener
								// call. When the status is not accepted, sendPkg is called with
								// the counter unchanged.
								if (UpdateFwTask.checkReturnRead(result)) {
									if (UpdateFwTask.currPacketCoding < UpdateFwTask.allPacketNum) {
										UpdateFwTask.currPacketCoding++;
									} else {
										break;
									}
								}
								UpdateFwTask.sendPkg();
								returnDataListener.returnResult(4, result);
								break;
							}
							case 0x06: {// 表情指令返回
								result = extractStatusBytes(buffer);
								//广播结果
								LogUtil2.logInfo("表情指令返回-->" + ByteUtil.bytesToHex(result));
								returnDataListener.returnResult(5, result);
								break;
							}
						}

					} else {
						LogUtil2.logDebug("checkDataVerify error");
					}
					// The frame is consumed at its full length even when the checksum fails, so a
					// bad frame is skipped as a whole rather than rescanned byte by byte.
					len = len - pkgLenAfter;
					offset = offset + pkgLenAfter;
				} else {
					break;
				}
			} else {
				len--;
				offset++;
			}
		}
	}

	/**
	 * 颠倒数组顺序.
	 * {1,2,3,4} -> {4,3,2,1}
	 */
	private static byte[] reverseBytes(byte[] receiveData_4) {
		byte[] reverse4 = new byte[receiveData_4.length];
		for (int i = receiveData_4.length, j = 0; i > 0; i--, j++) {
			reverse4[j] = receiveData_4[i - 1];
		}
		return reverse4;
	}

	/**
	 * Returns buffer[7], the fourth data byte, as a one-byte array. A frame of 8 bytes or fewer
	 * gives a zero byte.
	 */
	private static byte[] extractFlagByte(byte[] buffer) {
		int length = 1;
		byte[] result = new byte[length];
		if (buffer.length > 8) {
			result[0] = buffer[7];
		}
		return result;
	}

	/**
	 * Turns the sub-items of a status frame into seven slots. The value byte of tags 0x01 to 0x06
	 * goes to slots 0 to 5, and tag 0x13 goes to slot 6; tags absent from the frame leave 0. Tag
	 * 0x14 and tag 15 update HandTask instead of the result.
	 */
	private static byte[] resolveStateData(byte[] returnBuffer) {

		LogUtil2.logInfo("resolveStateDat:" + ByteUtil.bytesToHex(new byte[]{returnBuffer[1], returnBuffer[2]}));
		// This is the frame's length field minus 1, so the loop below stops at index 4 +
		// subDataLength - 1, which equals pkgLen + 2. A length field of 0 or 1 returns seven
		// zeros.
		int subDataLength = ByteUtil.bytesToShort(new byte[]{returnBuffer[1], returnBuffer[2]}) - 1;
		LogUtil2.logInfo("dataLen:" + subDataLength + " bytesPacket[1]:" + returnBuffer[1]);
		byte[] resultData = new byte[7];

		if (subDataLength <= 0) {
			return resultData;
		}

		int start = 4;
		int end = start + subDataLength - 1;

		// 每个子项默认占 4 字节，0x14 子项占 11 字节
		for (int i = start; i < end; ) {

			// A sub-item is a tag, a 2-byte length and a value, so its value byte is at i + 3 and
			// the default step is 4 bytes. Example: tag 0x02 at index 4 stores buffer[7] in slot
			// 1, and the next tag is read at index 8.
			byte subCmd = returnBuffer[i];
			int subLength = 3;
			int tpCursor = i;
			switch (subCmd) {
				case (byte) 0x01:
					resultData[0] = returnBuffer[tpCursor + 3];
					break;
				case (byte) 0x02:
					resultData[1] = returnBuffer[tpCursor + 3];
					break;
				case (byte) 0x03:
					resultData[2] = returnBuffer[tpCursor + 3];
					break;
				case (byte) 0x04:
					resultData[3] = returnBuffer[tpCursor + 3];
					break;
				case (byte) 0x05:
					resultData[4] = returnBuffer[tpCursor + 3];
					break;
				case (byte) 0x06:
					resultData[5] = returnBuffer[tpCursor + 3];
					break;
				case (byte) 0x13:
					resultData[6] = returnBuffer[tpCursor + 3];
					break;
				case (byte) 0x14: // 圈数
					byte[] turnByt = extractPayload(returnBuffer, i);
					// The turn count is read as an 8-byte little-endian long. A payload shorter
					// than 8 bytes leaves the count unchanged, and the cursor still moves 11
					// bytes.
					if (turnByt.length >= 8) {
						long turns = ByteUtil.bytesToLong(turnByt);

						HandTask.getHandTask().setTurnsNum(turns);
					}

					subLength = 10;
					break;
				case (byte) 15: // 时间戳
					// This case is decimal 15 (0x0F), not 0x15. Its payload length varies, and the
					// step is that length plus 3 for the tag and length bytes. bcdToHex turns the
					// payload into a digit string for HandTask.
					byte[] tempBytes = extractPayload(returnBuffer, i);
					String time = ByteUtil.bcdToHex(tempBytes);
					HandTask.getHandTask().setTimestamp(time);
					subLength = tempBytes.length + 2;
					break;
				case (byte) 0x15:
					// Tag 0x15 overwrites slots 0 to 2 with the three bytes after its length
					// field, but only when all three lie inside the buffer.
					int spanCursor = i + 3;
					LogUtil2.logInfo("cursor + spanLen=" + spanCursor);
					if (spanCursor + 2 >= returnBuffer.length) {
						break;
					}
					resultData[0] = returnBuffer[spanCursor];
					resultData[1] = returnBuffer[spanCursor + 1];
					resultData[2] = returnBuffer[spanCursor + 2];
					break;
				default:
					break;
			}
			i += subLength + 1;
		}
		return resultData;
	}
}
