/*
 * Spelling walks the text once, gathering ASCII letters and digits into a word and asking pinyin4j
 * for every other character; words and syllables are joined by single spaces. getNameSpell unwraps
 * the one-element array the other entry points return.
 */
package cn.gardario.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns Chinese text into pinyin: syllables with a tone digit (0 for the neutral tone), separated
 * by single spaces; runs of letters or digits stay as one lower-case word. The character lookup
 * is done by pinyin4j.
 */
public class PinyinConverter {

	/**
	 * Shared and configured once in the static block: lower case, tone digits, and v for ü.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * The character table comes with pinyin4j, so the given table stream is only closed.
	 */
	public static void init(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getNameSpell(String name) {
		String[] spells = getNameSpell1(name);
		return spells == null ? null : spells[0];
	}

	public static String[] getNameSpell1(String name) {
		return getWordSpell1(name);
	}

	/**
	 * The spelling of the text, or null when it holds nothing to spell.
	 */
	public static String[] getWordSpell1(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder spell = new StringBuilder();
		StringBuilder word = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String syllable = null;
			// Only ASCII letters and digits form words; accented or full-width letters go to the
			// pinyin lookup.
			if (Character.isLetterOrDigit(c) && c < 0x80) {
				word.append(Character.toLowerCase(c));
				continue;
			}
			try {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
				if (readings != null && readings.length > 0) {
					// The first reading is used for characters with several, and pinyin4j's
					// neutral tone 5 becomes 0.
					syllable = readings[0].replace('5', '0');
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Any character other than an ASCII letter or digit ends the current word, even one
			// with no reading, so "ab中1" gives "ab zhong1 1" and "a,b" gives "a b".
			append(spell, word.toString());
			word.setLength(0);
			if (syllable != null) {
				append(spell, syllable);
			}
		}
		append(spell, word.toString());
		// Null when nothing was spelled, such as for "!?" or an empty string.
		return spell.length() == 0 ? null : new String[] { spell.toString() };
	}

	private static void append(StringBuilder spell, String syllable) {
		if (syllable.length() > 0) {
			if (spell.length() > 0) {
				spell.append(' ');
			}
			spell.append(syllable);
		}
	}
}
