/*
 * Checks the ASR helpers on Robolectric: punctuation processors that strip <s> and </s> markers
 * and add commas and end marks across recognition chunks, ServerAddress resolution with its backup
 * host, MD5 digests of files, and copying an asset only when the target's digest does not match.
 */
package cn.gardario.asr.utils;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AsrUtilsTest {

	@Test
	public void chinesePunctuationAcrossChunks() {
		PunctuationProcessor p = new FullWidthPunctuationProcessor();
		assertEquals("为什么", p.processText("<s>为什么</s>"));
		// A later chunk opens with a full-width comma joining it to the earlier one, and the space
		// inside the Chinese text is removed.
		assertEquals("，天是蓝的", p.processText("天是 蓝的"));
		// An empty final chunk still closes the utterance with an end mark; here the expected mark
		// is a full-width question mark.
		assertEquals("？", p.processFinal(""));
		// reset starts a new utterance, so the next final chunk gets no leading comma and ends
		// with a full stop.
		p.reset();
		assertEquals("今天下雨。", p.processFinal("今天下雨"));
		p.reset();
		// With auto-punctuation off, markers are still stripped but no comma or end mark is added,
		// and a null final chunk gives empty text.
		p.setAutoPunctuate(false);
		assertEquals("今天", p.processText("今天</s>"));
		assertEquals("下雨", p.processFinal("下雨"));
		assertEquals("", p.processFinal(null));
	}

	@Test
	public void englishAndParticleEndings() {
		PunctuationProcessor en = new EnglishPunctuationProcessor();
		// The English processor follows the same rules with half-width marks, and no space is
		// inserted after its comma.
		assertEquals("can you", en.processText("can you</s>"));
		assertEquals(",help me", en.processText("help me"));
		assertEquals("?", en.processFinal(""));
		en.reset();
		assertEquals("it rains.", en.processFinal("it rains"));

		PunctuationProcessor yue = new ParticlePunctuationProcessor();
		// The particle processor ends the question with a full-width question mark,
		// NoPunctuationProcessor returns its input untouched with markers kept, and clone keeps
		// the concrete class.
		assertEquals("係咩？", yue.processFinal("係咩"));
		assertEquals("<s>x</s>", new NoPunctuationProcessor().processFinal("<s>x</s>"));
		assertTrue(yue.clone() instanceof ParticlePunctuationProcessor);
	}

	@Test
	public void englishWithoutAutoPunctuationJoinsChunksWithOneSpace() {
		PunctuationProcessor en = new EnglishPunctuationProcessor();
		en.setAutoPunctuate(false);
		// The expected text shows the two chunks joined with exactly one space between them.
		assertEquals("turn on the light", en.processText("turn on") + en.processFinal("the light"));
	}

	@Test
	public void serverAddressResolvesOrFallsBack() {
		// localhost resolves to the loopback address; a host that cannot be parsed falls back to
		// the backup host, and copyFrom replaces both the host and the port of the copy.
		ServerAddress address = new ServerAddress("localhost", 80, "backup.host", 81);
		assertEquals("127.0.0.1", address.getAddress());
		address.setHost("[not-a-host");
		assertEquals("backup.host", address.getAddress());
		ServerAddress copy = new ServerAddress(address);
		copy.copyFrom(new ServerAddress("127.0.0.2", 90, "b", 91));
		assertEquals("127.0.0.2", copy.getAddress());
		assertEquals(90, copy.getPort());
	}

	@Test
	public void md5AndAssetCopy() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File dir = Files.createTempDirectory("asr").toFile();
		File abc = new File(dir, "abc.txt");
		try (FileOutputStream out = new FileOutputStream(abc)) {
			out.write("abc".getBytes("UTF-8"));
		}
		// The expected value is the lowercase hex MD5 of the three bytes abc; verifyMd5 accepts
		// the same digest in uppercase, a missing file gives null and an empty expected digest
		// does not match.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.computeMd5(abc));
		assertTrue(Md5Util.verifyMd5("900150983CD24FB0D6963F7D28E17F72", abc));
		assertNull(Md5Util.computeMd5(new File(dir, "missing")));
		assertFalse(Md5Util.verifyMd5("", abc));

		File copy = new File(dir, "sub/session.mg");
		// With no digest given and no target file yet, the asset is copied and the missing sub
		// directory is created.
		assertTrue(AssetFileCopier.copyAssetIfNeeded(context, "session.mg", copy.getPath(), null));
		byte[] asset = Files.readAllBytes(copy.toPath());
		assertTrue(asset.length > 0);
		// a right digest keeps the file, a wrong one copies it again
		Files.write(copy.toPath(), "abc".getBytes("UTF-8"));
		assertTrue(AssetFileCopier.copyAssetIfNeeded(context, "session.mg", copy.getPath(), Md5Util.computeMd5(abc)));
		assertEquals("abc", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
		assertTrue(AssetFileCopier.copyAssetIfNeeded(context, "session.mg", copy.getPath(), "0"));
		assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
		// An asset that does not exist makes the copy report false.
		assertFalse(AssetFileCopier.copyAssetIfNeeded(context, "no-such.mg", new File(dir, "n").getPath(), null));
	}
}
