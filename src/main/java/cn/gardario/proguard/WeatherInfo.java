package cn.gardario.proguard;

public class WeatherInfo extends InputMode {
}
