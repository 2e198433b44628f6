package cn.gardario.proguard;

public class BroadcastMode extends InputMode {
}
