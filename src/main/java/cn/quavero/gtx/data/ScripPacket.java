/*
 * One outgoing packet bean, serialized by toJson. pkgNo and printID are public and also have
 * setters. content starts as an empty ScripContent, so elements can be added without a null check.
 */
package cn.quavero.gtx.data;

/**
 * 发给 Cubinote 打印机的一个 JSON 包：包号、总包数、打印 ID 和内容
 */
public class ScripPacket extends JsonBean {

	public int pkgNo;
	private int pkgCount;
	public int printID;
	private ScripContent content = new ScripContent();

	public void setPkgNo(int pkgNo) {
		this.pkgNo = pkgNo;
	}

	public int getPkgCount() {
		return pkgCount;
	}

	public void setPkgCount(int pkgCount) {
		this.pkgCount = pkgCount;
	}

	public void setPrintID(int printID) {
		this.printID = printID;
	}

	public ScripContent getContent() {
		return content;
	}

	public void setContent(ScripContent content) {
		this.content = content;
	}
}
