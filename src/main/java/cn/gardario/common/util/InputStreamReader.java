package cn.gardario.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Unified some kinds of input stream as a reader. When create the reader,
 * specify the encode if you know, others will auto check.
 * 
 */
public class InputStreamReader extends Reader {

	// Represent the byte is not any known encode
	public static final int ISO_8859_1 = 0;
	// Represent that the encode of the stream is unicode big endian
	public static final int UNICODEBE = 1;
	// Represent that the encode of the stream is unicode little endian
	public static final int UNICODELE = 2;
	// Represent that the encode of the stream is UTF-8
	public static final int UTF8 = 3;
	// Represent that the encode of the stream is GBK
	public static final int GBK = 4;

	/**
	 * Lookup table from GBK codes to Unicode, loaded by initGBKMap. Each entry
	 * takes two bytes, low byte first.
	 */
	private static byte[] MAP_GB2UC = null;

	private InputStream is;

	private byte[] buffer;

	private int position = 0;

	private int bufferedSize = 0;

	private int enc;

	/**
	 * Reads the first block up front to detect the encode. If the read fails, bufferedSize stays 0
	 * and the first readByte refills from the stream.
	 */
	public InputStreamReader(InputStream is) {
		this.is = is;

		// This may not be the best choice. By default, allocate 4K memory
		buffer = new byte[4095];

		try {
			bufferedSize = is.read(buffer);
		} catch (Exception e) {
			// ignore read exception
		}
		enc = getCodeType(buffer);
	}

	/**
	 * For these kinds of streams, it is not necessary to get the first few
	 * bytes to do encode check (like html stream), so make user specify the
	 * encode
	 */
	public InputStreamReader(InputStream is, int enc) {
		this.is = is;
		this.enc = enc;

		// This may not be the best choice. By default, allocate 4K memory
		buffer = new byte[4095];
	}

	/**
	 * For these kinds of streams, have specific internal buffer bytes size.
	 * Because this may need more stricter space control.
	 */
	public InputStreamReader(InputStream is, int enc, int bufferSize) {
		this.is = is;
		this.enc = enc;

		buffer = new byte[bufferSize];
	}

	/**
	 * Needs at least three bytes. With a byte order mark, position skips past it. Without one,
	 * position stays 0 and decoding starts at the first byte.
	 */
	private int getCodeType(byte[] byteHead) {
		int ch = UNICODEBE;
		if (byteHead[0] == -1 && byteHead[1] == -2) {
			ch = UNICODELE;
			position = 2;
		} else if (byteHead[0] == -2 && byteHead[1] == -1) {
			ch = UNICODEBE;
			position = 2;
		} else if (byteHead[0] == -17 && byteHead[1] == -69
				&& byteHead[2] == -65) {
			ch = UTF8;
			position = 3;
		} else {
			// Only a valid UTF-8 run containing some non-ASCII byte counts as UTF-8. Pure ASCII
			// goes to GBK, which returns single bytes below 0x81 unchanged.
			if (isUTF8(byteHead)) {
				ch = UTF8;
			} else {
				ch = GBK;
			}
		}
		return ch;
	}

	/**
	 * Create the map for GBK to UC.
	 * 
	 * @throws IOException
	 */
	public static void initGBKMap(InputStream is) throws IOException {
		try {
			// Takes available() as the whole table size and fills it with one read. On any
			// exception the table is left null.
			MAP_GB2UC = new byte[is.available()];
			is.read(MAP_GB2UC);
		} catch (Exception e) {
			MAP_GB2UC = null;
		} finally {
			is.close();
		}

	}

	/**
	 * Returns the next byte from the buffer, refilling the buffer from the
	 * stream when it is used up; -1 at the end of the stream.
	 * 
	 * @return int
	 * @throws IOException
	 */
	private int readByte() throws IOException {
		int nextByte = -1;
		if (position < bufferedSize) {
			nextByte = buffer[position++] & 0xff;
		} else {
			// this will block
			bufferedSize = is.read(buffer);
			// fill the position back to beginning
			position = 0;
			// At end of stream read gives -1, so this test fails and -1 is returned. A read of 0
			// bytes also yields -1.
			if (position < bufferedSize) {
				nextByte = buffer[position++] & 0xff;
			}
		}
		return nextByte;
	}

	@Override
	public void close() throws IOException {
		is.close();
		buffer = null;
	}

	/**
	 * Checks whether the bytes form valid UTF-8 with at least one non-ASCII
	 * byte.
	 * 
	 * @param bytes
	 * @return
	 */
	boolean isUTF8(byte[] bytes) {

		boolean onlyASCII = true;
		int octets = 0;
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			if ((b & 0x80) != 0) {
				onlyASCII = false;
			}
			if (octets == 0) {
				if (b >= 0x80) {
					if (b >= 0xfc && b <= 0xfd)
						octets = 6;
					else if (b >= 0xf8)
						octets = 5;
					else if (b >= 0xf0)
						octets = 4;
					else if (b >= 0xe0)
						octets = 3;
					else if (b >= 0xc0)
						octets = 2;
					else
						return false;
					// The lead byte already counts as one, so this holds the number of
					// continuation bytes still expected. For example, 0xE4 expects 2 more.
					octets--;
				}
			} else {
				if ((b & 0xc0) != 0x80)
					return false;
				octets--;
			}
		}
		// A sequence left open at the end is accepted: the first block may end mid-character.
		if (onlyASCII)
			return false;
		return true;
	}

	/**
	 * Reads one character decoded with the encode of the stream.
	 */
	@Override
	public int read() throws IOException {
		int toRead = -1;
		switch (enc) {
		case GBK:
			toRead = readGBK();
			break;
		case UTF8:
			toRead = readUTF8();
			break;
		case UNICODELE:
			toRead = readUnicodeLE();
			break;
		case UNICODEBE:
			toRead = readUnicodeBE();
			break;
		case ISO_8859_1:
		default:
			toRead = readByte();
		}
		return toRead;
	}

	/**
	 * Auto transfer the character to the specified buffer. In this method, no
	 * matter what the stream is, they will be converted to char.
	 */
	@Override
	public int read(char[] b, int off, int len) throws IOException {
		int i = off;
		int end = off + len;
		switch (enc) {
		case GBK:
			for (; i < end; i++) {
				int j = readGBK();
				if (j < 0) {
					break;
				} else {
					b[i] = (char) j;
				}
			}
			break;
		case UTF8:
			for (; i < end; i++) {
				int j = readUTF8();
				if (j < 0) {
					break;
				} else {
					b[i] = (char) j;
				}
			}
			break;
		case UNICODELE:
			for (; i < end; i++) {
				int j = readUnicodeLE();
				if (j < 0) {
					break;
				} else {
					b[i] = (char) j;
				}
			}
			break;
		case UNICODEBE:
			for (; i < end; i++) {
				int j = readUnicodeBE();
				if (j < 0) {
					break;
				} else {
					b[i] = (char) j;
				}
			}
			break;
		case ISO_8859_1:
		default:
			for (; i < end; i++) {
				int j = readByte();
				if (j < 0) {
					break;
				} else {
					b[i] = (char) j;
				}
			}
		}
		// Number of characters read
		if (i > off)
			return i - off;
		// There is nothing to read
		else
			return -1;
	}

	/**
	 * Reads a GBK character. Two-byte codes are mapped through MAP_GB2UC;
	 * single bytes are returned as they are.
	 */
	public int readGBK() throws IOException {
		int ch1 = readByte();
		// according to the GBK code map, the first byte is between 0x81 and
		// 0xfe
		if (ch1 > 128) {
			int ch2 = readByte();
			// Each lead byte spans 190 trail codes, and trail bytes above 0x7E are shifted down by
			// one. The result is doubled because each entry is two bytes. Example: 0x81 0x40 gives
			// 0; 0x81 0x80 gives (128-64-1)*2 = 126.
			int idx = (ch2 - 64 - (ch2 > 126 ? 1 : 0) + (ch1 - 129) * 190) << 1;
			// initGBKMap must have loaded the table before any two-byte GBK code is read.
			if (idx > -1 && idx < MAP_GB2UC.length - 1) {
				return (MAP_GB2UC[idx] & 0xff) | ((MAP_GB2UC[idx + 1] & 0xff) << 8);
			}
			return idx;
		}
		return ch1;
	}

	/**
	 * Decodes one UTF-8 character of up to three bytes.
	 * 
	 * @return
	 * @throws IOException
	 */
	public int readUTF8() throws IOException {
		int firstByte = readByte();
		int secondByte;
		int thirdByte;
		int byteCount = 0;
		if (firstByte >= 0) {
			// Lead bytes of four or more bytes match neither test and come back as the raw byte
			// value.
			if ((firstByte >> 5) == 0x06) {
				byteCount = 2;
				firstByte &= 0x1f;
			} else if ((firstByte >> 4) == 0x0e) {
				byteCount = 3;
				firstByte &= 0x0f;
			}
			switch (byteCount) {
			case 0:
				return firstByte;
			case 2:
				secondByte = readByte();
				return (firstByte << 6) | (secondByte & 0x3f);
			case 3:
			default:
				secondByte = readByte();
				thirdByte = readByte();
				return (firstByte << 12) | ((secondByte & 0x3f) << 6)
						| (thirdByte & 0x3f);
			}
		}
		return firstByte;
	}

	/**
	 * Consume 2 bytes to form a character, the first byte being the least
	 * significant byte.
	 * 
	 * @return Unicode (int) as described above
	 * @throws IOException
	 */
	public int readUnicodeLE() throws IOException {
		int ch1 = readByte();
		if (ch1 < 0)
			return ch1;
		return ch1 | (readByte() << 8);

	}

	/**
	 * Consume two bytes, with the first byte being more significant.
	 * 
	 * @return Unicode (int) as described above
	 * @throws IOException
	 */
	public int readUnicodeBE() throws IOException {

		int ch1 = readByte();
		if (ch1 < 0)
			return ch1;
		int ch2 = readByte();
		return (ch1 << 8) | ch2;
	}

	/**
	 * Skips up to n characters.
	 */
	@Override
	public long skip(long n) throws IOException {
		// Counts decoded characters, not bytes, and stops early at end of stream.
		long i = 0;
		for (; i < n; i++) {
			if (read() < 0) {
				break;
			}
		}
		return i;
	}
}
