package cn.gardario.proguard;

public class ContactSearchMessage extends InputMode {
}
