/*
 * Exposes the general text as the text to speak.
 */
package cn.gardario.proguard;

/**
 * A calculator or calendar answer: the answer is the "general" text.
 */
public class CalculatorInput extends InputMode {

	public String getTts() {
		return getText();
	}
}
