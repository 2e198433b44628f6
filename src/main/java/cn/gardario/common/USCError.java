/*
 * A plain mutable holder; its fields start as 0 and null.
 */
package cn.gardario.common;

/**
 * An error raised on the engine side, with its code and message.
 */
public class USCError {

	public int code;

	public String msg;
}
