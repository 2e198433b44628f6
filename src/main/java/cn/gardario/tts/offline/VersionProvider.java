/*
 * Supplies a constant version string; printVersion writes it to standard output without a newline
 * and ignores its arguments.
 */
package cn.gardario.tts.offline;

public class VersionProvider {
    public static final String VERSION = "1.3.59";

    public static String getVersion() {
        return VERSION;
    }

    public static void printVersion(String[] args) {
        System.out.print(getVersion());
    }


}
