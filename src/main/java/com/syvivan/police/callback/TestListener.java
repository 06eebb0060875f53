/*
 * Test outcome given as an int result, a pass flag and a message.
 */
package com.syvivan.police.callback;

public interface TestListener {
	public void testResult(int result, boolean isTest, String msg);
}
