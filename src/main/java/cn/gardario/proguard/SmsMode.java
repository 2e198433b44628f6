package cn.gardario.proguard;

public class SmsMode extends InputMode {
}
