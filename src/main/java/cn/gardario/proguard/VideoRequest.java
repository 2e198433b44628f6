package cn.gardario.proguard;

public class VideoRequest extends InputMode {
}
