package cn.gardario.proguard;

public class CookbookRequest extends InputMode {
}
