/*
 * Keeps a list of OnDeviceStateListener objects and forwards each Bluetooth or printer state code
 * to every one of them in registration order. Callers normally share the instance from
 * getInstance. The constructor is public, though, so an instance built directly keeps its own
 * separate list.
 */
package cn.quavero.gtx.task;

import cn.quavero.gtx.listener.OnDeviceStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备状态
 */
public class DeviceStateTask {

	private static DeviceStateTask mDeviceStateTask;

	private List<OnDeviceStateListener> mStateListeners;

	public static DeviceStateTask getInstance() {
		if (mDeviceStateTask == null) {
			mDeviceStateTask = new DeviceStateTask();
		}
		return mDeviceStateTask;
	}

	public DeviceStateTask() {
		super();
		this.mStateListeners = new ArrayList<OnDeviceStateListener>();
	}

	/**
	 * 	发送蓝牙连接状态
	 * @param stateCode
	 */
	public void sendBlueToothState(int stateCode){
		if(mStateListeners != null){
			for (int i = 0; i < mStateListeners.size(); i++) {
				OnDeviceStateListener deviceStateListener = mStateListeners.get(i);
				deviceStateListener.onBlueToothStateChanged(stateCode);
			}
		}
	}
	
	/**
	 * 发送打印机状态
	 * @param stateCode
	 */
	public void sendPrinterState(int stateCode,int deviceState){
		if(mStateListeners != null){
			for (int i = 0; i < mStateListeners.size(); i++) {
				OnDeviceStateListener deviceStateListener = mStateListeners.get(i);
				deviceStateListener.onPrinterStateChanged(stateCode,deviceState);
			}
		}
	}
	

	/**
	 * 	设置监听器
	 * @param deviceStateListener
	 */
	public void setListener(OnDeviceStateListener deviceStateListener) {
		// Duplicates are not checked, so a listener added twice receives every event twice until
		// it is unregistered.
		if(mStateListeners != null){
			this.mStateListeners.add(deviceStateListener);
		}
	}
	
	/**
	 * 	注销监听器
	 * @param deviceStateListener
	 */
	public void unRegisterListener(OnDeviceStateListener deviceStateListener){
		if(mStateListeners != null){
			for (int i = 0; i < mStateListeners.size(); i++) {
				if(mStateListeners.get(i) == deviceStateListener){
					// Removes every reference-equal entry, and i-- keeps adjacent copies from
					// being skipped. For example, removing A from [A, A, B] removes index 0 twice
					// and leaves [B].
					mStateListeners.remove(i--);
				}
			}
		}
	}
	
	
}
