/*
 * Text with a score and candidate list; the score starts at -99999.9999 and the text empty.
 */
package cn.gardario.proguard;

import java.util.ArrayList;

public class WordCandidate {
	public String text;
	public double score;
	public ArrayList candidates;

	public WordCandidate() {
		text = "";
		score = -99999.9999;
		candidates = new ArrayList();
	}
}
