package com.syvivan.police.callback;

/**
 * Registration callback with the attempt count.
 */
public interface RegisterListener {

	/**
	 * 注册判断回调
	 * 
	 * @param count
	 * @param isRigister
	 * @param msg
	 */
	public void registerMessage(int count, boolean isRigister, String msg);

}
