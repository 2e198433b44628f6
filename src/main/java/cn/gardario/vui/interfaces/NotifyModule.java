/*
 * Notification service module with nothing beyond the ServiceModule lifecycle.
 */
package cn.gardario.vui.interfaces;

public interface NotifyModule extends ServiceModule {
}
