/*
 * Single callback whose boolean tells whether the feature library was sent successfully.
 */
package com.syvivan.police.callback;

public interface SetFeatureLibraryListener {
	/**
	 * 
	 * @param isSuccess
	 *            特征值库发送是否成功
	 */
	public void setFeatureLibrary(boolean isSuccess);

}
