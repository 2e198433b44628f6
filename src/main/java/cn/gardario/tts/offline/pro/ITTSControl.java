/*
 * Adds no members; it only re-exposes the basic control interface under this package.
 */
package cn.gardario.tts.offline.pro;

public interface ITTSControl extends cn.gardario.tts.offline.basic.ITTSControl {

}
