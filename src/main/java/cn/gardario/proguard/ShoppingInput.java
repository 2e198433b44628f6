package cn.gardario.proguard;

public class ShoppingInput extends InputMode {
}
