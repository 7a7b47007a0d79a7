/*
 * Stand-in for BGAQRCode's QRCodeDecoder (the served 1.1.9 doesn't fit the app): decodes a bitmap with ZXing core,
 * trying the local (hybrid) binarizer and then the global one.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeDecoder {
    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    private QRCodeDecoder() {
    }

    /** The text of the code in the bitmap (QR or another format ZXing reads), or null when none is found. */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return decode(reader, new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            try {
                return decode(reader, new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (Exception again) {
                return null;
            }
        }
    }

    private static String decode(MultiFormatReader reader, BinaryBitmap binaryBitmap) throws NotFoundException {
        Result result = reader.decode(binaryBitmap, HINTS);
        return result.getText();
    }
}
