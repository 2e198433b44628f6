package cn.gardario.proguard;

public class SearchInputMessage extends InputMode {
}
