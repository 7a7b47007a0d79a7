package cn.quavero.gtx.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Base64 与字符集转换。打印数据以 Base64 串传递：点阵串一字符一字节（ISO-8859-1），文字为 GBK 字节，
 * 二维码为 UTF-8 字节。Base64 不换行，PrintSender 按 4 的倍数切分它。
 */
public class CharsetUtil {

	/**
	 * 一字符一字节的串（如 BitmapRasterizer 的点阵）转 Base64
	 */
	public static String encode(String data) {
		if (data == null) {
			return null;
		}
		return convert(data.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * 字节转 Base64
	 */
	public static String convert(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * Base64 还原为字节；空串或非 Base64 返回 null
	 */
	public static byte[] decodeBytes(String base64) {
		if (base64 == null) {
			return null;
		}
		try {
			return Base64.decode(base64, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Base64 还原为按 charset 编码的文字
	 */
	public static String decodeText(String base64, String charset) {
		byte[] bytes = decodeBytes(base64);
		return bytes == null ? null : new String(bytes, Charset.forName(charset));
	}

	/**
	 * 同 decodeText
	 */
	public static String convert(String base64, String charset) {
		return decodeText(base64, charset);
	}
}
