package cn.gardario.proguard;

public class PositionMode extends InputMode {
}
