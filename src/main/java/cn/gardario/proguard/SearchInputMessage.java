/*
 * Returns the inherited text, what the user said, as the content of a search reply.
 */
package cn.gardario.proguard;

/**
 * A "maybe search" reply: its content is what the user said.
 */
public class SearchInputMessage extends InputMode {

	public String getContent() {
		return text;
	}
}
