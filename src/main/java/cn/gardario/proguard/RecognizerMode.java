package cn.gardario.proguard;

public class RecognizerMode extends InputMode {
}
