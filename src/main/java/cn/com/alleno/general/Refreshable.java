/*
 * Callback contract that tells an object to refresh itself, passing any arguments.
 */
package cn.com.alleno.general;

public interface Refreshable {
	public void refresh(Object ... objects);
}
