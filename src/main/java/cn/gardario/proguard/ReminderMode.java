package cn.gardario.proguard;

public class ReminderMode extends InputMode {
}
