/*
 * Thread base class with a volatile stop flag that subclasses poll to exit.
 */
package cn.com.talrolor.task.parser;

public class HookThread extends Thread {
	
	protected volatile boolean stop = false;
	
	protected boolean down = false;
	
	public void close() {
		this.stop = true;
	}
	
	public boolean isDown() {
		return down;
	}
}
