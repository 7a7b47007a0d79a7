/*
 * Builds the byte commands sent to 0xAA-framed printers. buildFrame writes 0xAA, the data length
 * as two little-endian bytes, the command bytes, the data, and a checksum byte. The checksum
 * brings the sum of all bytes to zero modulo 256, which is what BluetoothDataParser.verifyChecksum
 * tests on replies. Inside a frame, settings and print options are tag, 2-byte little-endian
 * length, value sub-fields made by buildLengthPrefixed. The settings wrapper uses command 0x03,
 * the packet wrappers 0x04, the handshake 0x01 and the status query 0x0B. Several print builders
 * return unframed sub-fields that are joined into a 0x04 frame later.
 */
package cn.quavero.gtx.util;

public class CommandBuilder {

	private static final String HEXES = "0123456789ABCDEF";

	private static byte charToByte(char c) {
		// Maps an uppercase hex digit to its value. Any other character gives indexOf's -1, which
		// becomes the byte 0xFF.
		return (byte) HEXES.indexOf(c);
	}

	public static byte[] buildHandshakeCommand() {
		// With no data the frame is AA 00 00 01 55: the length is 0, and 0x55 makes 0xAA + 0x01 +
		// 0x55 = 0x100.
		return buildFrame(new byte[]{0x01}, new byte[0]);
	}

	public static byte[] intToTwoBytes(int integer) {
		byte[] byteNum = new byte[2];
		for (int ix = 0; ix < byteNum.length; ++ix) {
			int offset = 8 * ix;
			int value = 0xFF & (integer >> offset);
			byteNum[ix] = new Integer(value).byteValue();
		}
		return byteNum;
	}

	/**
	 * Builds a setting command.
	 *
	 * @param type  : 0 setting 0x02
	 *              1 setting 0x03
	 *              2 setting 0x13
	 *              4 new density setting 0x19
	 * @param value : setting value
	 * @return order
	 */
	public static byte[] buildSettingCommand(int type, int value) {
		// Types other than 0, 1, 2 and 4 leave the tag and value empty, so the frame carries only
		// a zero length, 00 00. Example: type 0 with value 5 gives data 02 01 00 05 in a 0x03
		// frame. Values keep only their low 8 bits.
		byte[] bytes_setting = new byte[0];
		byte[] bytes_setting_value = new byte[0];
		if (type == 0) {
			bytes_setting = new byte[]{0x02};
			bytes_setting_value = new byte[]{(byte) value};
		} else if (type == 1) {
			bytes_setting = new byte[]{0x03};
			bytes_setting_value = new byte[]{(byte) value};
		} else if (type == 2) {
			bytes_setting = new byte[]{0x13};
			bytes_setting_value = new byte[]{((byte) value)};
		} else if (type == 4) {

			LogUtil2.logInfo("新浓度设置接口  " + value);
			bytes_setting = new byte[]{0x19};
			bytes_setting_value = new byte[]{((byte) value)};
		}
		return buildDataFrame(bytes_setting, bytes_setting_value);
	}

	public static byte[] hexStringToBytes(String hexString) {
		if (hexString != null && !hexString.equals("")) {
			hexString = hexString.toUpperCase();
			// Two characters make one byte, high nibble first, so an odd final character is
			// ignored. Example: "1250" gives {0x12, 0x50}. Null or empty input returns null.
			int length = hexString.length() / 2;
			char[] hexChars = hexString.toCharArray();
			byte[] d = new byte[length];
			for (int i = 0; i < length; i++) {
				int pos = i * 2;
				d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
			}
			return d;
		}
		return null;
	}

	public static byte[] buildLongPictureCommand(boolean longPicture) {
		// This flag and the no-header and no-footer flags return null when off. ByteUtil.concat
		// skips null; CommandBuilder.concat does not.
		if (longPicture) {
			return buildLengthPrefixed(new byte[]{0x16}, new byte[]{0x00});
		}
		return null;
	}

	public static byte[] buildDataCommand(byte[] data) {
		return buildLengthPrefixed(new byte[]{0x0A}, data);
	}

	public static byte[] buildPrintCommand(byte[] txtBytes, int printType, int quality) {
		// Returns four sub-fields back to back without a frame. They are 0x0D {0x00}; then 0x11
		// with {0x01} for any non-zero printType or {0x00}; then 0x10 with {0x82} for any non-zero
		// quality or {0x00}; then 0x07 with the caller's bytes.
		byte[] printConfigBytes = buildLengthPrefixed(new byte[]{0x0D}, new byte[]{0x00});

		byte[] textLineBytes;
		if (printType != 0) {
			textLineBytes = buildLengthPrefixed(new byte[]{0x11}, new byte[]{0x01});
		} else {
			textLineBytes = buildLengthPrefixed(new byte[]{0x11}, new byte[]{0x00});
		}

		byte[] darknessBytes;
		if (quality != 0) {
			darknessBytes = buildLengthPrefixed(new byte[]{0x10}, new byte[]{(byte) 0x82});
		} else {
			darknessBytes = buildLengthPrefixed(new byte[]{0x10}, new byte[]{0x00});
		}

		byte[] jpegBytes = buildLengthPrefixed(new byte[]{0x07}, txtBytes);

		return ByteUtil.concat(printConfigBytes, textLineBytes, darknessBytes, jpegBytes);

	}

	/**
	 * Builds a frame: 0xAA, two length bytes, command, data and checksum.
	 */
	public static byte[] buildFrame(final byte[] cmd, final byte[] data) {
		byte[] headerBuffer = new byte[]{(byte) 0xAA};
		// The length counts only the data, not the command byte. For a one-byte command this
		// matches BluetoothDataParser's total frame size of length + 5.
		byte[] lengthBuffer = encodeLength(cmd, data);

		byte[] checkBytes = computeChecksum(headerBuffer, lengthBuffer, cmd, data);
		byte[] dstBytes = ByteUtil.concat(headerBuffer, lengthBuffer, cmd, data, checkBytes);

		for (int i = 0; i < dstBytes.length; i++) {
			byte data_byte = dstBytes[i];
		}
		return dstBytes;
	}

	/**
	 * Wraps the given fields into a frame with command 0x04.
	 */
	public static byte[] buildFramedPacket(byte[] cmdBuffer, byte[] data, byte[] info) {
		byte[] bytesCmd = new byte[]{0x04};
		// cmdBuffer, data and info are joined in that order as the payload of a 0x04 frame; null
		// parts are skipped.
		byte[] dataLenBuffer = ByteUtil.concat(cmdBuffer, data, info);
		//计算校验位
		return buildFrame(bytesCmd, dataLenBuffer);
	}

	public static byte[] computeChecksum(byte[] data1, byte[] data2, byte[] cmdBuffer, byte[] data) {
		byte checksum = (byte) 0x00;
		for (int i = 0; i < data1.length; ++i) {
			checksum += data1[i];
			checksum &= 0xFF;
		}

		for (int i = 0; i < data2.length; ++i) {
			checksum += data2[i];
			checksum &= 0xFF;
		}

		for (int i = 0; i < cmdBuffer.length; ++i) {
			checksum += cmdBuffer[i];
			checksum &= 0xFF;
		}

		for (int i = 0; i < data.length; ++i) {
			checksum += data[i];
			checksum &= 0xFF;
		}
		// The sum is held in a signed byte, and 0x100 minus it, cast back to a byte, is its
		// negation modulo 256. Example: header 0xAA plus command 0x01 sums to 0xAB, so the
		// checksum is 0x55.
		checksum = (byte) (0X100 - checksum);
		return new byte[]{checksum};
	}

	public static byte[] concat(final byte[]... arrays) {
		int totalLength = 0;
		for (final byte[] array : arrays) {
			// Unlike ByteUtil.concat, any null array here throws NullPointerException.
			totalLength += array.length;
		}
		final byte[] result = new byte[totalLength];
		int startIndex = 0;
		for (final byte[] array : arrays) {
			System.arraycopy(array, 0, result, startIndex, array.length);
			startIndex += array.length;
		}
		return result;
	}

	public static byte[] buildStatusQuery() {
		return buildFrame(new byte[]{0x0B}, new byte[0]);
	}

	public static byte[] buildNoPagerHeaderCommand(boolean noPagerHeader) {
		if (noPagerHeader) {
			return buildLengthPrefixed(new byte[]{0x17}, new byte[]{0x00});
		}
		return null;
	}

	public static byte[] buildTextCommand(byte[] bytes) {
		byte[] result = buildLengthPrefixed(new byte[]{0x0D}, new byte[]{0x02});
		byte[] result2 = buildLengthPrefixed(new byte[]{0x09}, bytes);
		result = ByteUtil.concat(result, result2);
		return result;
	}

	public static byte[] buildLengthPrefixed(byte[] cmdBuff, byte[] data) {
		// The length field is the data's length, low 16 bits, little-endian. Example: tag 0x16
		// with data {0x00} gives 16 01 00 00.
		final int len = data.length;
		byte[] bytes = ByteUtil.intToTwoBytes(len);
		bytes = ByteUtil.concat(cmdBuff, bytes, data);
		return bytes;
	}

	public static byte[] buildSpacedPacket(byte[] p1, byte[] p2, byte[] p3, byte[] p4) {
		byte[] bytesCmd = new byte[]{0x04};
		if (p3 != null) {
			LogUtil2.logInfo("spase:" + ByteUtil.bytesToHex(p3));
		}
		// The payload order is p1, p3, p2, p4; null parts are skipped.
		byte[] dataLenBuffer = ByteUtil.concat(p1, p3, p2, p4);
		//计算校验位
		return buildFrame(bytesCmd, dataLenBuffer);
	}

	public static byte[] buildNoPagerFooterCommand(boolean noPagerFooter) {
		if (noPagerFooter) {
			return buildLengthPrefixed(new byte[]{0x18}, new byte[]{0x00});
		}
		return null;
	}

	public static byte[] buildRawCommand(byte[] bytes) {
		byte[] jpegBytes = buildLengthPrefixed(new byte[]{0x08}, bytes);
		return jpegBytes;
	}

	public static byte[] encodeLength(byte[] cmd, byte[] data) {
		final int len1 = cmd.length;
		final int len2 = data.length;
		final int len = len2; // the length counts the data after the command byte
		return ByteUtil.intToTwoBytes(len);
	}

	public static byte[] buildChecksummedPacket(byte[] bytesCmd, byte[] lenBytes, byte[] dataBytes, byte[] checkBytes) {
		byte[] totalBytes0 = new byte[]{0x04};

		// The given check bytes become part of the payload. buildFrame still appends its own
		// checksum over the whole frame.
		byte[] totalBytes = ByteUtil.concat(bytesCmd, lenBytes, dataBytes, checkBytes);
		return buildFrame(totalBytes0, totalBytes);
	}

	public static byte[] buildDataFrame(byte[] bytesCmd, byte[] dataBytes) {
		//组装数据段
		byte[] totalBytes = buildLengthPrefixed(bytesCmd, dataBytes);
		byte[] cmdBuffer = new byte[]{(byte) 0x03};
		//计算校验位
		//计算长度位
		return buildFrame(cmdBuffer, totalBytes);
	}
}
