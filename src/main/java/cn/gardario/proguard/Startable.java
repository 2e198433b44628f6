/*
 * Interface with a single execute method for startable components.
 */
package cn.gardario.proguard;

public interface Startable {
	public void execute();
}
