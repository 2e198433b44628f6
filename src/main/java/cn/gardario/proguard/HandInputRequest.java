/*
 * A TalkInput that passes 3 to its parent for typed text.
 */
package cn.gardario.proguard;

/**
 * Text the user typed by hand ({"service":"DOMAIN_HAND_INPUT_CONTENT","text":..}); the text is
 * the question.
 */
public class HandInputRequest extends TalkInput {

	public HandInputRequest() {
		super(3);
	}
}
