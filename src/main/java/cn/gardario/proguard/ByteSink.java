/*
 * Interface for a receiver that accepts a range of bytes from an array, given by offset and
 * length.
 */
package cn.gardario.proguard;

public interface ByteSink {
	void write(byte[] data, int offset, int length);
}
