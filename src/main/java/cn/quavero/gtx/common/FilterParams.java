/*
 * Holds process-wide static image filter settings with their defaults, and changes them only
 * through setFilterParam, which picks a setting by a GTXKey.FILTER config key. Each private setter
 * clamps its value to a fixed range before storing it, and each change is logged with the stored
 * value. The value -1 restores the default for six of the keys, and resetFilters uses this to
 * restore several settings at once. Readers take the values through the public getters, or
 * straight from the two public word-enhance fields.
 */
package cn.quavero.gtx.common;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.util.LogUtil2;

public class FilterParams {

    // 对比度
    private static float contrast = 1.0f;
    // 亮度
    private static float brightness = 0f;

    // 图片对比度
    private static float graphicContrast = 2.8f;
    //图片的亮度
    private static float graphicBrightness = 0f;

    //加强图的对比度
    private static int enhanceContrast = 2;
    //加强图的参数
    private static int enhanceEffects = 2;

    //文字加强的 C 参数

    public static int wordEnhanceC = 30;

    //文字加强的 width参数

    public static int wordEnhanceWidth = 1;



    public static float getContrast() {
        return contrast;
    }

    private static void setContrast(float contrast) {
        if (contrast < 0){
            contrast = 0;
        }
        // Clamps to the range 0 to 4: -0.5 becomes 0, 5.2 becomes 4, and 2.5 is kept.
        FilterParams.contrast = contrast > 4 ? 4 : contrast;
    }

    private static void setWordEnhanceC(int c) {
        FilterParams.wordEnhanceC = c;
    }


    /**
     * An unknown config key reaches the default branch and changes nothing. The -1 test is an
     * exact float compare, so -1.0001 is clamped rather than treated as a reset. Integer settings
     * truncate the float, so 3.9 for enhance effects stores 3.
     */
    public static void setFilterParam(int config, float value) {

        switch (config) {
            case GTXKey.FILTER.CONFIG_CONTRAST:
                setContrast(value==-1?1.0f:value);
                LogUtil2.logInfo("Image Filter set contrast："+getContrast());
                break;
            case GTXKey.FILTER.CONFIG_BRIGHTNESS:
                setBrightness(value==-1?0f:value);
                LogUtil2.logInfo("Image Filter set brightness："+getBrightness());
                break;
            case GTXKey.FILTER.CONFIG_ENHANCE_CONTRAST:
                // The cast runs before the clamp in setEnhanceContrast, so 7.6 becomes 7 and is
                // then held at 5.
                setEnhanceContrast(value==-1?2:(int)value);
                LogUtil2.logInfo("Image Filter set enhance contrast："+getEnhanceContrast());
                break;
            case GTXKey.FILTER.CONFIG_ENHANCE_EFFECTS:
                setEnhanceEffects(value==-1?2:(int)value);
                LogUtil2.logInfo("Image Filter set enhance effects："+getEnhanceEffects());
                break;
            case GTXKey.FILTER.CONFIG_WORD_ENHANCE_C:
                // The two word-enhance keys have no -1 default and no clamp, so any value, -1
                // included, is stored as its truncated int.
                setWordEnhanceC((int)value);
                LogUtil2.logInfo("Image Filter set wordEnhanceC："+getWordEnhanceC());
                break;
            case GTXKey.FILTER.CONFIG_WORD_ENHANCE_WIDTH:
                setWordEnhanceWidth((int)value);
                LogUtil2.logInfo("Image Filter set enhance effects："+getWordEnhanceWidth());
                break;
            case GTXKey.FILTER.CONFIG_GRAPHIC_CONTRAST:
                setGraphicContrast(value==-1?2.8f:value);
                LogUtil2.logInfo("Image Filter set graphic contrast："+getGraphicContrast());
                break;
            case GTXKey.FILTER.CONFIG_GRAPHIC_BRIGHTNESS:
                setGraphicBrightness(value==-1?0f:value);
                LogUtil2.logInfo("Image Filter set graphic brightness："+getGraphicBrightness());
                break;
            default:
                break;
        }
    }

    public static float getGraphicContrast() {
        return graphicContrast;
    }

    private static void setGraphicContrast(float graphicContrast) {
        if (graphicContrast < 0){
            graphicContrast = 0;
        }
        FilterParams.graphicContrast = graphicContrast > 4 ? 4 : graphicContrast;
    }

    private static void setWordEnhanceWidth(int width) {
        FilterParams.wordEnhanceWidth = width;
    }


    public static float getBrightness() {
        return brightness;
    }

    private static void setBrightness(float brightness) {
        // Brightness is held between -1 and 1: -3 becomes -1 and 1.5 becomes 1.
        if (brightness < -1){
            brightness = -1f;
        }
        FilterParams.brightness = brightness > 1 ? 1f : brightness;
    }

    private static void setEnhanceContrast(int contrast) {
        // Enhance contrast is held between 2 and 5, so 0 becomes 2.
        if (contrast < 2){
            contrast = 2;
        }
        FilterParams.enhanceContrast = contrast > 5 ? 5 : contrast;
    }

    public static float getGraphicBrightness() {
        return graphicBrightness;
    }

    private static void setGraphicBrightness(float graphicBrightness) {
        if (graphicBrightness < -1){
            graphicBrightness = -1f;
        }
        FilterParams.graphicBrightness = graphicBrightness > 1 ? 1f : graphicBrightness;
    }

    private static void setEnhanceEffects(int effects) {
        // Enhance effects are held between 2 and 20: 1 becomes 2 and 25 becomes 20.
        if (effects < 2){
            effects = 2;
        }
        FilterParams.enhanceEffects = effects > 20 ? 20 : effects;
    }

    public static int getEnhanceContrast() {
        return enhanceContrast;
    }

    public static int getEnhanceEffects() {
        return enhanceEffects;
    }



    /**
     * Resets the first four settings by sending -1 through setFilterParam. The two graphic
     * settings are sent through GTX.setImageFilterParam instead, and the word-enhance values are
     * left as they are.
     */
    public static void resetFilters(){

        setFilterParam(GTXKey.FILTER.CONFIG_CONTRAST,-1);
        setFilterParam(GTXKey.FILTER.CONFIG_BRIGHTNESS,-1);
        setFilterParam(GTXKey.FILTER.CONFIG_ENHANCE_CONTRAST,-1);
        setFilterParam(GTXKey.FILTER.CONFIG_ENHANCE_EFFECTS,-1);
        GTX.setImageFilterParam(GTXKey.FILTER.CONFIG_GRAPHIC_CONTRAST,-1);
        GTX.setImageFilterParam(GTXKey.FILTER.CONFIG_GRAPHIC_BRIGHTNESS,-1);

    }

    /**
     * Private getters used only to build the log lines in setFilterParam.
     */
    private static int getWordEnhanceC() {
        return wordEnhanceC;
    }

    private static int getWordEnhanceWidth() {
        return wordEnhanceWidth;
    }

}
