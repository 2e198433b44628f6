package cn.gardario.proguard;

public class ChannelSwitchMessage extends InputMode {
}
