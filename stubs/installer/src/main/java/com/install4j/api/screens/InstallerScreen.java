/* Stand-in for the installer's API (the real one is not served by a public registry): only the members the condition scripts use. */
package com.install4j.api.screens;

public interface InstallerScreen {
}
