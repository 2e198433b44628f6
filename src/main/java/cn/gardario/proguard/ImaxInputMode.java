package cn.gardario.proguard;

public class ImaxInputMode extends InputMode {
}
