/*
 * Serialises the fields of a PCM WAV header into its fixed 44-byte little-endian layout. Nothing
 * is computed here, so the caller must set the sizes and rates consistently first.
 */
package cn.gardario.proguard;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 44-byte RIFF header of a PCM .wav file, written little-endian.
 */
class WavHeader {
	int chunkSize;
	int fmtSize;
	short audioFormat;
	short channels;
	int samplePerSecond;
	int avgBytesPerSecond;
	short blockAlign;
	short bitsPerSample;
	int dataSize;

	byte[] toByteArray() throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		// The tags are written as ASCII bytes; getBytes with a charset name can throw
		// UnsupportedEncodingException, which is an IOException, hence the throws clause.
		buffer.put("RIFF".getBytes("US-ASCII")).putInt(chunkSize).put("WAVE".getBytes("US-ASCII"));
		buffer.put("fmt ".getBytes("US-ASCII")).putInt(fmtSize).putShort(audioFormat).putShort(channels);
		buffer.putInt(samplePerSecond).putInt(avgBytesPerSecond).putShort(blockAlign).putShort(bitsPerSample);
		// The 12-byte RIFF header, 24-byte fmt chunk and 8-byte data header fill the 44-byte
		// buffer exactly.
		buffer.put("data".getBytes("US-ASCII")).putInt(dataSize);
		return buffer.array();
	}
}
