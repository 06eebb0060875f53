package com.syvivan.police.callback;

/**
 * Login result for the main screen; the second argument is a String named count.
 */
public interface LoginforMainListerner {

	public void loginResult(boolean isSuccess, String count);
}
