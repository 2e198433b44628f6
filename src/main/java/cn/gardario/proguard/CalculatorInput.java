package cn.gardario.proguard;

public class CalculatorInput extends InputMode {
}
