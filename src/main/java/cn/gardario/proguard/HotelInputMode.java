package cn.gardario.proguard;

public class HotelInputMode extends InputMode {
}
