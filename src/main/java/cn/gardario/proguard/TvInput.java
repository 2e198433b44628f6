package cn.gardario.proguard;

public class TvInput extends InputMode {
}
