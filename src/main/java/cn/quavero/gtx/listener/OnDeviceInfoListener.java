package cn.quavero.gtx.listener;

import cn.quavero.gtx.GTXDeviceInfo;

/**
 * 握手 / 状态查询结果：1 成功，-1003 超时，-1004 回复不可用（info 为 null）
 */
public interface OnDeviceInfoListener {
	void returnResult(int code, GTXDeviceInfo info);
}
