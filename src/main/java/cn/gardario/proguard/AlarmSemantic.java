package cn.gardario.proguard;

public class AlarmSemantic extends InputMode {
}
