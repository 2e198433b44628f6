package cn.gardario.proguard;

public class NewsRequest extends InputMode {
}
