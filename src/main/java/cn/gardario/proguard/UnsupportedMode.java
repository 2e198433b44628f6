package cn.gardario.proguard;

/**
 * A protocol of a domain that is not enabled; it carries only the common fields.
 */
public class UnsupportedMode extends InputMode {
}
