package cn.gardario.proguard;

public class SettingMode extends InputMode {
}
