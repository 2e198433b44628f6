package cn.gardario.proguard;

public class TranslationInput extends InputMode {
}
