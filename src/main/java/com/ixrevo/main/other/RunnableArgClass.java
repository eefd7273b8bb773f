/*
 * A Runnable whose run does nothing; callers fill in state or path before calling run.
 */
package com.ixrevo.main.other;

public class RunnableArgClass implements Runnable {
	public String path;
	public int state;

	@Override
	public void run() {
	}
}
