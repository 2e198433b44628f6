package cn.gardario.proguard;

public class LocalSearchResult extends InputMode {
}
