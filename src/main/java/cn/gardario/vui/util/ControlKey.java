/*
 * Names the eight remote-control keys a client can send.
 */
package cn.gardario.vui.util;

/**
 * The remote-control keys a control client sends to the server.
 */
public enum ControlKey {
	Back, Left, Right, Up, Down, Center, Home, Menu
}
