package cn.gardario.proguard;

public class ContactSendMode extends InputMode {
}
