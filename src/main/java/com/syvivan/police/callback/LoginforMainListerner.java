package com.syvivan.police.callback;

/**
 * Login result for the main screen, with the error message when it failed.
 */
public interface LoginforMainListerner {

	public void loginResult(boolean isSuccess, String msg);
}
