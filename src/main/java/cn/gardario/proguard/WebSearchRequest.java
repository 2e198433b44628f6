package cn.gardario.proguard;

public class WebSearchRequest extends InputMode {
}
