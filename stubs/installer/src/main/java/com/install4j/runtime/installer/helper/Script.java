/* Stand-in for the installer's API (the real one is not served by a public registry): only the members the condition scripts use. */
package com.install4j.runtime.installer.helper;

import java.io.Serializable;

/** Base of a compiled condition script; the host calls evaluate with the context and the screen or action. */
public abstract class Script implements Serializable {
    protected abstract Object evaluate(Object[] arguments) throws Exception;
}
