/*
 * Gson fills these private fields from the reply; they have getters only and no setters.
 */
package cn.quavero.gtx.data;

/**
 * Cubinote 打印机对一个包的应答：已收到的包号和总包数
 */
public class BakeCubnote extends JsonBean {

	private int pkgNo;
	private int pkgCount;

	public int getPkgNo() {
		return pkgNo;
	}

	public int getPkgCount() {
		return pkgCount;
	}
}
