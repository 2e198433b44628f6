/*
 * Checks FileTool's copy, merge, path and asset helpers inside a fresh temporary folder. It then
 * checks that InputStreamReader picks the right encoding, by turning byte arrays back into
 * '|'-joined lines.
 */
package cn.gardario.common;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.gardario.common.util.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class FileToolTest {

	@Test
	public void copiesAndMergesFiles() throws Exception {
		File dir = Files.createTempDirectory("ft").toFile();
		File a = new File(dir, "parts/a.txt");
		// The parts folder does not exist yet, so true here means copyFile makes the missing
		// parent folders.
		assertTrue(FileTool.copyFile(new ByteArrayInputStream("one".getBytes()), a));
		File b = new File(dir, "parts/x/b.txt");
		assertTrue(FileTool.copyFile(a, b, true));
		assertFalse(FileTool.copyFile(new File(dir, "none"), b, false));
		assertFalse(FileTool.copyFile((InputStream) null, b));
		// Removing b and its folder leaves a.txt alone in parts, so the merged output must be
		// exactly its text.
		b.delete();
		new File(dir, "parts/x").delete();
		File merged = new File(dir, "out/merged.txt");
		FileTool.mergeFiles(new File(dir, "parts").getPath(), merged.getPath());
		assertEquals("one", new String(Files.readAllBytes(merged.toPath())));

		// An absolute path is accepted and its missing parent folders are made, as the next line
		// checks; a bare file name is refused.
		assertTrue(FileTool.isPathValid(dir.getPath() + "/new/deep/f.pcm"));
		assertTrue(new File(dir, "new/deep").isDirectory());
		assertFalse(FileTool.isPathValid("a.txt"));

		assertNotNull(FileTool.getAssetFileStream(RuntimeEnvironment.getApplication(), "session.mg"));
		assertNull(FileTool.getAssetFileStream(RuntimeEnvironment.getApplication(), "none.mg"));
	}

	/**
	 * Each line is followed by '|', so "语音a\nb" gives "语音a|b|" and an empty input gives an empty
	 * string.
	 */
	private static String read(byte[] data) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append('|');
		}
		return sb.toString();
	}

	@Test
	public void readerDetectsEncodings() throws Exception {
		assertEquals("语音a|b|", read("语音a\nb".getBytes("UTF-8")));
		// EF BB BF is the UTF-8 byte order mark, and it must not reach the text.
		byte[] bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'h', 'i'};
		assertEquals("hi|", read(bom));
		assertEquals("语|", read(new byte[] {(byte) 0xFF, (byte) 0xFE, (byte) 0xed, (byte) 0x8b}));
		assertEquals("ascii|", read("ascii".getBytes("UTF-8")));
		BufferedReader fixed = new BufferedReader(new InputStreamReader(new ByteArrayInputStream("语音".getBytes("UTF-8")), InputStreamReader.UTF8));
		assertEquals("语音", fixed.readLine());
		BufferedReader bigEndian = new BufferedReader(new InputStreamReader(new ByteArrayInputStream("语音".getBytes("UTF-16BE")), InputStreamReader.UNICODEBE));
		assertEquals("语音", bigEndian.readLine());
		// The first 4095-byte block ends inside a character.
		String longText = "a" + "语".repeat(1365);
		// The text is 1 + 1365 × 3 = 4096 UTF-8 bytes, so a 4095-byte block holds only two bytes
		// of the last 语; the line matches only if they are joined with the final byte.
		assertEquals(longText + "|", read(longText.getBytes("UTF-8")));
	}
}
