/*
 * Empty interface that the request and client classes take as their callback type.
 */
package cn.gardario.proguard;

public interface ResultCallback2 {
}
