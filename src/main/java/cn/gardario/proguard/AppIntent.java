package cn.gardario.proguard;

public class AppIntent extends InputMode {
}
