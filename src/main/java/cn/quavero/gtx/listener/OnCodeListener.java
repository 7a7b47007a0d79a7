/*
 * Single-code callback; GTX calls it directly when checkState fails.
 */
package cn.quavero.gtx.listener;

/**
 * 任务结果码，见 GTXKey.RESULT
 */
public interface OnCodeListener {
	void returnResult(int code);
}
