/*
 * Plain mutable bean. printType selects how baseText is read, and the style values (bold,
 * underline, fontSize, iconID) are carried alongside without any range check.
 */
package cn.quavero.gtx;

/**
 * 打印元素。printType：1 文字，3 二维码，4 表情，5 图片；baseText 为 Base64 内容（文字为 GBK 字节，二维码为
 * UTF-8 字节，图片为点阵字节）。字段名即发给 Cubinote 打印机的 JSON 键。
 */
public class GTXScripElement {

    /**
     * Defaults to 0, which matches none of the listed types until setPrintType is called.
     */
    private int printType;
    private String baseText;
    /**
     * Stored as an int and not a boolean; the setter keeps any value as given.
     */
    private int bold;
    private int underline;
    private int iconID;
    private int fontSize;
    /**
     * These three flags have getters only, so an element built through the setters here keeps them
     * false.
     */
    private boolean noPagerHeader;
    private boolean noPagerFooter;
    private boolean longPicture;

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public String getBaseText() {
        return baseText;
    }

    /**
     * Same field as getBaseText, under the spelling PrintSender uses.
     */
    public String getBasetext() {
        return baseText;
    }

    /**
     * Takes Base64 text already encoded for the element's type; nothing is converted or checked
     * here.
     */
    public void setBasetext(String baseText) {
        this.baseText = baseText;
    }

    public int getBold() {
        return bold;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public int getUnderline() {
        return underline;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isNoPagerHeader() {
        return noPagerHeader;
    }

    public boolean isNoPagerFooter() {
        return noPagerFooter;
    }

    public boolean isLongPicture() {
        return longPicture;
    }
}
