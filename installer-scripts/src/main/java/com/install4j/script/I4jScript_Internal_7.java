/*
 * Returns true only when the installer variable createDesktopLinkAction is true and the installer
 * is not running on macOS, wrapping the boolean as an Object.
 */
package com.install4j.script;

import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_7 extends Script {
  private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction installAction) throws Exception {
        // Because && short-circuits, the macOS check runs only when the variable is true.
        return context.getBooleanVariable("createDesktopLinkAction") && !Util.isMacOS();
    }

    protected Object evaluate(Object[] arguments) throws Exception {
        // The casts require an InstallerContext first and an InstallAction second in the array.
        return PrimitiveWrapper.wrap(eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
