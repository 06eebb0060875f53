/*
 * Asks the listener to show a toast message, with a flag selecting the short duration.
 */
package com.syvivan.police.callback;

public interface ToastListener {

	public void toastMessage(String toastMsg,boolean isshorttime);
}
