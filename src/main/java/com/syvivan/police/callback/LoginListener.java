package com.syvivan.police.callback;

/**
 * Reports the login result.
 */
public interface LoginListener {

	/**
	 * 登录结果
	 * 
	 * @param isSuccess
	 * @param msg
	 */
	public void loginResult(boolean isSuccess, String msg);
}
