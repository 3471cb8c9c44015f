/*
 * Returns true on every platform except macOS and false on macOS, wrapped into an Object by
 * PrimitiveWrapper for the generic Script entry point.
 */
package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_5 extends Script {
  private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen installerScreen) throws Exception {
        return !Util.isMacOS();
    }

    protected Object evaluate(Object[] arguments) throws Exception {
        // Callers must pass an InstallerContext at index 0 and an InstallerScreen at index 1, or
        // the casts throw ClassCastException.
        return PrimitiveWrapper.wrap(eval((InstallerContext)arguments[0], (InstallerScreen)arguments[1]));
    }
}
