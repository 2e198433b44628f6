package cn.gardario.proguard;

public class TalkInput extends InputMode {
	public TalkInput(int kind) {}
}
