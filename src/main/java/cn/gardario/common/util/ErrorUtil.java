/*
 * A plain holder whose public fields can still change after construction.
 */
package cn.gardario.common.util;

/**
 * An error with its numeric code and message, as the SDK reports it to its listeners.
 */
public class ErrorUtil {

	public int code;

	public String message;

	public ErrorUtil(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
