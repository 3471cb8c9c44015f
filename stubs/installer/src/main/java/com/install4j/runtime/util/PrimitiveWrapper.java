/* Stand-in for the installer's API (the real one is not served by a public registry): only the members the condition scripts use. */
package com.install4j.runtime.util;

public class PrimitiveWrapper {
    public static Object wrap(boolean value) {
        return Boolean.valueOf(value);
    }
}
