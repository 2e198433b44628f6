/*
 * Model that fetches words by key and value into a StringResultListener and can clear them.
 */
package cn.gardario.vui.interfaces;

public interface WordModel extends Model {
	void fetchWords(String key, String value, StringResultListener listener);

	void clearWords();
}
