package cn.gardario.proguard;

public class ContactMessage extends InputMode {
}
