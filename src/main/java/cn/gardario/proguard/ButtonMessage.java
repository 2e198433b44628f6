package cn.gardario.proguard;

public class ButtonMessage extends InputMode {
}
