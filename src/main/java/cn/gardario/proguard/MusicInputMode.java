package cn.gardario.proguard;

public class MusicInputMode extends InputMode {
}
