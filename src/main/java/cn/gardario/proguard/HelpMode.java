package cn.gardario.proguard;

public class HelpMode extends InputMode {
}
