/*
 * Status service module with only the inherited ServiceModule lifecycle.
 */
package cn.gardario.vui.interfaces;

public interface StatusModule extends ServiceModule {

}
