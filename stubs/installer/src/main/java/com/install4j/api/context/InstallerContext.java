/* Stand-in for the installer's API (the real one is not served by a public registry): only the members the condition scripts use. */
package com.install4j.api.context;

public interface InstallerContext {
    /** The installer variable of that name as a boolean; false when it is not set. */
    boolean getBooleanVariable(String variableName);
}
