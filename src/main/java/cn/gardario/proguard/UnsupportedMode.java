package cn.gardario.proguard;

public class UnsupportedMode extends InputMode {
}
