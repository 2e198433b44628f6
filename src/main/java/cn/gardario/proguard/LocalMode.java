package cn.gardario.proguard;

public class LocalMode extends InputMode {
}
