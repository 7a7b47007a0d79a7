/*
 * Groups the SDK's shared integer constants into nested holder classes: result codes, print
 * content types, filter types with filter config keys, and device setting types with their values.
 * The FILTER config keys are the case labels that FilterParams.setFilterParam switches on. All
 * members are compile-time constants, so they can serve as switch labels and are copied into the
 * code that uses them.
 */
package cn.quavero.gtx.common;

/**
 * SDK 常量
 */
public class GTXKey {
    /**
     * Failures use negative codes from -1000 to -1010, while success and progress use small
     * positive codes. COMMON_SINGLE_PKG_SUCCESS and FIND_DEVICE_GET_ONE share the value 2, so a 2
     * is read in light of the operation that returned it.
     */
    public static class RESULT {

        /**
         * 未知错误
         */
        public final static int COMMON_UNKNOWN_ERROR = -1000;
        /**
         * 未经授权
         */
        public final static int COMMON_UNAUTHORIZED = -1001;
        /**
         * 未初始化sdk
         */
        public final static int COMMON_UNINITIALIZED = -1002;
        /**
         * 任务超时
         */
        public final static int COMMON_TIME_OUT = -1003;

        /**
         * 失败
         */
        public final static int COMMON_FAIL = -1004;
        /**
         * 成功
         */
        public final static int COMMON_SUCCESS = 1;

        /**
         * 单个任务包成功
         */
        public final static int COMMON_SINGLE_PKG_SUCCESS = 2;

        /**
         * 发现单个设备
         */
        public final static int FIND_DEVICE_GET_ONE = 2;

        /**
         * 所有设备查找完成
         */
        public final static int FIND_DEVICE_FINISH_TASK = 3;

        /**
         * 图片获取不到
         */
        public final static int FILTER_ERROR_GET_SIZE_ERROR = -1005;

        /**
         * 高度不够
         */
        public final static int FILTER_ERROR_HEIGHT_OUT = -1006;

        /**
         * 文件不存在
         */
        public final static int FILTER_ERROR_FILE_NOT_EXIST = -1007;
        /**
         * 文件在处理过程中出现错误
         */
        public final static int FILTER_ERROR_FILE_TO_BITMAP_FAIL = -1008;

        /**
         * 图片处理失败
         */
        public final static int FILTER_ERROR_IMAGE_PROCESS_FAIL = -1009;

        /**
         * 生成Bitmap Base64 资源失败
         */
        public final static int FILTER_ERROR_BITMAP_TO_STRING_FAIL = -1010;

        /**
         * 发送成功
         */
        public final static int SEND_SUCCESS = 11;

        /**
         * 文字内容为空
         */
        public final static int TEXT_CONTENT_NULL = 4;

        /**
         * 文字超长
         */
        public final static int TEXT_CONTENT_OUT = 5;

        /**
         * 混打内容存在为空
         */
        public final static int MIXING_CONTENT_NULL = 6;

        /**
         * Byte-typed, unlike the int codes around them. 0x12 and 0x50 both fit in a signed byte,
         * so no cast is needed.
         */
        public final static byte CUBINOTE_HEAD_HIGH = 0x12;
        public final static byte CUBINOTE_HEAD_LOW = 0x50;
    }

    /**
     * 打印类型
     */
    public static class PRINT {
        /**
         * 打印文字
         */
        public final static int TEXT = 1;
        /**
         * 打印图片
         */
        public final static int IMAGE = 5;
        /**
         * 打印时间
         */
        public final static int TIME = -1;
    }

    /**
     * 图片滤镜
     */

    public static class FILTER {

        /**
         * Filter type ids run without gaps from 0 to 13, with TYPE_DEFAULT at 0.
         */
        public final static int TYPE_DEFAULT = 0;
        public final static int TYPE_IMAGE_ENHANCE = 1;
        public final static int TYPE_YX_WORD_ENHANCE = 2;
        public final static int TYPE_WORD_ENHANCE = 3;
        public final static int TYPE_SKETCH = 4;
        public final static int TYPE_STROKE = 5;
        public final static int TYPE_INVERTED = 6;

        public final static int TYPE_INK = 7;
        public final static int TYPE_EMBOSS = 8;
        public final static int TYPE_NEGATIVE = 9;
        public final static int TYPE_SHARP = 10;
        public final static int TYPE_VIGNETTE = 11;
        public final static int TYPE_TOON = 12;
        public final static int TYPE_TOON2 = 13;

        /**
         * Config keys 0 to 7 match, one for one, the cases in FilterParams.setFilterParam. A new
         * key needs a case there, or it falls to the default branch and is ignored. Keys must stay
         * distinct, because duplicate case labels do not compile.
         */
        public final static int CONFIG_CONTRAST = 0;
        public final static int CONFIG_BRIGHTNESS = 1;
        public final static int CONFIG_ENHANCE_CONTRAST = 2;
        public final static int CONFIG_ENHANCE_EFFECTS = 3;
        public final static int CONFIG_WORD_ENHANCE_C = 4;
        public final static int CONFIG_WORD_ENHANCE_WIDTH = 5;
        /**
         * These two graphic keys are the ones that FilterParams.resetFilters sends through
         * GTX.setImageFilterParam.
         */
        public final static int CONFIG_GRAPHIC_CONTRAST = 6;
        public final static int CONFIG_GRAPHIC_BRIGHTNESS = 7;

    }

    /**
     * TYPE_AUTO_SHUTDOWN and TYPE_NOTE_PAPER_INFO both equal 2, so a reader given only the number
     * sees the same type for both.
     */
    public static class SETTING {
        /**
         * The VALUE_DEEP constants below give depth levels 5, 7 and 9. The VALUE_SHUTDOWN
         * constants give minutes from 10 to 240, matching their names.
         */
        public final static int TYPE_PRINT_DEEP = 0;
        public final static int TYPE_AUTO_SHUTDOWN = 2;
        public final static int TYPE_DEVICE_LED = 1;
        public final static int TYPE_NOTE_PAPER_INFO = 2;

        /**
         * 浓度为5
         */
        public final static int VALUE_DEEP_LIGHT = 5;

        /**
         * 浓度为7
         */
        public final static int VALUE_DEEP_MODERATE = 7;

        /**
         * 浓度为9
         */
        public final static int VALUE_DEEP_DARK = 9;

        /**
         * 自动关机10分钟
         */
        public final static int VALUE_SHUTDOWN_TIME_10 = 10;

        /**
         * 自动关机30分钟
         */
        public final static int VALUE_SHUTDOWN_TIME_30 = 30;

        /**
         * 自动关机60分钟
         */
        public final static int VALUE_SHUTDOWN_TIME_60 = 60;

        /**
         * 自动关机120分钟
         */
        public final static int VALUE_SHUTDOWN_TIME_120 = 120;

        /**
         * 自动关机180分钟
         */
        public final static int VALUE_SHUTDOWN_TIME_180 = 180;

        /**
         * 自动关机240分钟
         */
        public final static int VALUE_SHUTDOWN_TIME_240 = 240;

        /**
         * A separate type id, 4, distinct from TYPE_PRINT_DEEP at 0.
         */
        public final static int TYPE_PRINT_DEEP_NEW = 4;
    }
}
