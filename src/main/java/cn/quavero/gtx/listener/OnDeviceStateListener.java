/*
 * Receives the Bluetooth state codes and printer state codes that DeviceStateTask broadcasts to
 * its registered listeners.
 */
package cn.quavero.gtx.listener;

/**
 * 蓝牙打印机状态监听
 */
public interface OnDeviceStateListener {

		public void	onBlueToothStateChanged(int state);

		/**
		 * 	打印机状态改变
		 * @param stateCode
		 */
		public void	onPrinterStateChanged(int stateCode,int deviceState);
}
