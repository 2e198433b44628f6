package cn.gardario.proguard;

/**
 * A help request: the answer is the "general" text.
 */
public class HelpMode extends InputMode {
}
