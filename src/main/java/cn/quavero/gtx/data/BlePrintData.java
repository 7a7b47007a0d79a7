/*
 * Holds one encoded element that is ready to send. The type, the bytes, the packet count and the
 * long-picture flag are fixed at construction. The style values are set afterwards and default to
 * 0 or false. The three-argument constructor marks the element as not a long picture.
 */
package cn.quavero.gtx.data;

/**
 * One element of a BLE job as bytes, with the number of BLOCK_SIZE packets it takes.
 */
public class BlePrintData {

	private final int printType;
	/**
	 * Stored as passed, not copied, so later changes to the caller's array show through here.
	 */
	private final byte[] bytes;
	/**
	 * Taken as given by the caller; nothing here derives it from the length of bytes.
	 */
	private final int thisBlockPacket;
	private final boolean longPicture;
	private int haveBold;
	private int haveUnderline;
	private boolean noPagerHeader;
	private boolean noPagerFooter;

	public BlePrintData(int printType, byte[] bytes, int thisBlockPacket) {
		this(printType, bytes, thisBlockPacket, false);
	}

	public BlePrintData(int printType, byte[] bytes, int thisBlockPacket, boolean longPicture) {
		this.printType = printType;
		this.bytes = bytes;
		this.thisBlockPacket = thisBlockPacket;
		this.longPicture = longPicture;
	}

	public int getPrintType() {
		return printType;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public int getThisBlockPacket() {
		return thisBlockPacket;
	}

	public boolean isLongPicture() {
		return longPicture;
	}

	public int getHaveBold() {
		return haveBold;
	}

	public void setHaveBold(int haveBold) {
		this.haveBold = haveBold;
	}

	public int getHaveUnderline() {
		return haveUnderline;
	}

	public void setHaveUnderline(int haveUnderline) {
		this.haveUnderline = haveUnderline;
	}

	public boolean isNoPagerHeader() {
		return noPagerHeader;
	}

	public void setNoPagerHeader(boolean noPagerHeader) {
		this.noPagerHeader = noPagerHeader;
	}

	public boolean isNoPagerFooter() {
		return noPagerFooter;
	}

	public void setNoPagerFooter(boolean noPagerFooter) {
		this.noPagerFooter = noPagerFooter;
	}
}
