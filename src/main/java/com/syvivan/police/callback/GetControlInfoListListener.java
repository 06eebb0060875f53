/*
 * Reports whether getting the control info list succeeded, together with a message.
 */
package com.syvivan.police.callback;

public interface GetControlInfoListListener {

	void getControlInfoList(boolean isSuccess, String msg);
}
