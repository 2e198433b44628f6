/*
 * Turns space-separated pinyin into a compact string of char codes. Each syllable becomes one code
 * for its initial, or a zero-initial code, followed by one code for its final. Codes start at
 * U+0200: the zero initial comes first, then 23 initials from U+0201, then 33 finals from U+0218
 * up to but not including U+0239. One map holds both initials and finals, a reverse map goes from
 * code to text, and a symmetric table marks the fuzzy pairs that PinyinEditCosts prices
 * separately.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PinyinEncoder {
	private static final Map initialToCode = new HashMap(76);
	private static final Map codeToInitial = new HashMap(76);
	private static final Map fuzzyPairs = new HashMap(35);
	private static final Set standaloneFinals = new HashSet(14);
	private static final Character codeLimit = Character.valueOf('\u0400');
	private static final Character rangeStart = Character.valueOf('\u0200');
	private static Map pinyinCache = new HashMap();

	private static final Character initialRangeStart = rangeStart;
	private static final Character zeroInitialCode = Character.valueOf((char)((int)initialRangeStart.charValue() + 0));

	/**
	 * Static fields initialize in textual order, so the maps above must exist before
	 * registerInitials and registerFinals run here. Declaring these fields above the maps would
	 * hit a NullPointerException during class loading.
	 */
	private static final Character finalRangeStart = registerInitials((int)zeroInitialCode.charValue() + 1);
	private static final Character finalRangeBase = finalRangeStart;
	/**
	 * Finals continue directly after the last initial, so rangeEnd is the first unused char and
	 * isPinyinCode covers U+0200 to U+0238.
	 */
	private static final Character finalRangeEnd = registerFinals((int)finalRangeBase.charValue());
	private static final Character rangeEnd = finalRangeEnd;

	static {
		registerStandaloneFinals();
	}

	private static Character registerInitials(int start) {
		registerCode("b", start++);
		registerCode("p", start++);
		registerCode("m", start++);
		registerCode("f", start++);
		registerCode("d", start++);
		registerCode("t", start++);
		registerCode("n", start++);
		registerCode("l", start++);
		registerCode("g", start++);
		registerCode("k", start++);
		registerCode("h", start++);
		registerCode("j", start++);
		registerCode("q", start++);
		registerCode("x", start++);

		registerCode("zh", start++);
		registerCode("ch", start++);
		registerCode("sh", start++);
		registerCode("r", start++);
		registerCode("z", start++);
		registerCode("c", start++);
		registerCode("s", start++);
		registerCode("y", start++);
		registerCode("w", start++);

		// n, l and r form a triangle: n's list holds l and r, l's list holds n and r, and r's list
		// holds l and n.
		registerFuzzyPair("l", "n");

		registerFuzzyPair("r", "l");
		registerFuzzyPair("n", "r");

		registerFuzzyPair("f", "h");

		registerFuzzyPair("z", "zh");
		registerFuzzyPair("c", "ch");
		registerFuzzyPair("s", "sh");

		return Character.valueOf((char)start);
	}

	/**
	 * Example: "Zhang an" lowercases to "zhang an". "zhang" splits into zh and ang, giving U+020F
	 * U+022B, and "an" is standalone, giving U+0200 U+0227.
	 */
	public static String encode(String query) {
		query = query.toLowerCase();
		StringBuilder encoding = new StringBuilder();
		String[] arrayOfString;
		arrayOfString = query.split(" ");
		for (String syllableStr : arrayOfString) {
			encoding.append(encodeSyllable(syllableStr));
		}
		return encoding.toString();
	}

	private static void registerStandaloneFinals()
	{
		standaloneFinals.add("a");
		standaloneFinals.add("ai");
		standaloneFinals.add("an");
		standaloneFinals.add("ang");
		standaloneFinals.add("ao");
		standaloneFinals.add("e");
		standaloneFinals.add("en");
		standaloneFinals.add("er");
		standaloneFinals.add("o");
		standaloneFinals.add("ou");
	}

	private static void registerCode(String initial, int code) {
		Character codeName = Character.valueOf((char)code);
		initialToCode.put(initial, codeName);
		codeToInitial.put(codeName, initial);
	}

	private static void registerFuzzyPair(String initialA, String initialB) {
		Character codeA = (Character)initialToCode.get(initialA);
		Character codeB = (Character)initialToCode.get(initialB);

		// Each pair is recorded in both directions, so isFuzzyPair is symmetric. Registering a
		// pair twice would add duplicate entries without changing the result.
		ArrayList pairListA = (ArrayList)fuzzyPairs.get(codeA);
		if (pairListA == null) {
			pairListA = new ArrayList();
			fuzzyPairs.put(codeA, pairListA);
		}
		pairListA.add(codeB);

		ArrayList pairListB = (ArrayList)fuzzyPairs.get(codeB);
		if (pairListB == null) {
			pairListB = new ArrayList();
			fuzzyPairs.put(codeB, pairListB);
		}
		pairListB.add(codeA);
	}

	public static boolean isPinyinCode(char candidateCode)
	{
		// The range is half-open: U+0200 through U+0238 count as codes. Anything else, including
		// unmapped text that encodeSyllable copies through, does not.
		return (candidateCode >= rangeStart.charValue()) && (candidateCode < rangeEnd.charValue());
	}

	public static boolean isFuzzyPair(char codeA, char codeB)
	{
		// A character that never joined a pair has no list and yields false.
		ArrayList pairList = (ArrayList)fuzzyPairs.get(Character.valueOf(codeA));
		return (pairList != null) && (pairList.contains(Character.valueOf(codeB)));
	}

	private static Character registerFinals(int start) {
		registerCode("a", start++);
		registerCode("o", start++);
		registerCode("e", start++);
		registerCode("i", start++);
		registerCode("u", start++);
		registerCode("v", start++);

		registerCode("ai", start++);
		registerCode("ei", start++);
		registerCode("ui", start++);
		registerCode("ao", start++);
		registerCode("ou", start++);
		registerCode("iu", start++);
		registerCode("ie", start++);
		registerCode("ue", start++);
		registerCode("er", start++);

		registerCode("an", start++);
		registerCode("en", start++);
		registerCode("in", start++);
		registerCode("un", start++);

		registerCode("ang", start++);
		registerCode("eng", start++);
		registerCode("ing", start++);
		registerCode("ong", start++);

		registerCode("ia", start++);
		registerCode("ua", start++);
		registerCode("uo", start++);

		registerCode("uai", start++);
		registerCode("iao", start++);

		registerCode("ian", start++);
		registerCode("iang", start++);
		registerCode("uan", start++);
		registerCode("uang", start++);
		registerCode("iong", start++);

		registerFuzzyPair("an", "ang");
		registerFuzzyPair("ian", "iang");
		registerFuzzyPair("uan", "uang");

		registerFuzzyPair("en", "eng");
		registerFuzzyPair("in", "ing");
		registerFuzzyPair("ong", "iong");

		return Character.valueOf((char)start);
	}

	protected static String encodeSyllable(String syllable) {
		StringBuilder code = new StringBuilder();
		String[] parts = splitSyllable(syllable);

		// Syllables in the standalone set, such as "ang", have an empty initial and get the
		// zero-initial code, so their final is still preceded by an initial code.
		if ("".equals(parts[0])) {
			code.append(zeroInitialCode);
		}
		else {
			Character c = (Character)initialToCode.get(parts[0]);
			if (c != null)
				code.append(c);
			else {
				// Unregistered text is appended as is, leaving plain characters that isPinyinCode
				// rejects.
				code.append(parts[0]);
			}

		}

		String f = parts[1];
		Character c = (Character)initialToCode.get(f);
		if (c != null)
			code.append(c);
		else {
			code.append(f);
		}

		return code.toString();
	}

	// splits a syllable into its initial and its final
	private static String[] splitSyllable(String syllable) {
		String[] parts = new String[2];
		if ((syllable != null) && (!syllable.equals(""))) {
			int offset;
			if (isStandaloneFinal(syllable)) {
				offset = 0;
				parts[0] = "";
			} else {
				offset = 1;
				// The two-letter initials zh, ch and sh take two characters. Any other syllable
				// outside the standalone set takes only its first character as the initial, so
				// "yi" gives y and i.
				if ((syllable.startsWith("zh")) || (syllable.startsWith("ch")) || (syllable.startsWith("sh"))) {
					offset++;
				}

				parts[0] = syllable.substring(0, offset);
			}
			parts[1] = syllable.substring(offset);
		}

		return parts;
	}

	private static boolean isStandaloneFinal(String syllable) {
		return standaloneFinals.contains(syllable);
	}
}
