/*
 * Empty marker interface; ServiceModule.getModel returns it and the feature models extend it.
 */
package cn.gardario.vui.interfaces;

public interface Model {

}
