package cn.gardario.proguard;

public class StockInput extends InputMode {
}
