package cn.gardario.proguard;

public class LocationMode extends InputMode {
}
