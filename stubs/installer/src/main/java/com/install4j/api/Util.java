/* Stand-in for the installer's API (the real one is not served by a public registry): only the members the condition scripts use. */
package com.install4j.api;

public class Util {
    /** True when the running platform is macOS, read from os.name. */
    public static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }
}
