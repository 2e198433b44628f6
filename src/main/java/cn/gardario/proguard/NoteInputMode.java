package cn.gardario.proguard;

public class NoteInputMode extends InputMode {
}
