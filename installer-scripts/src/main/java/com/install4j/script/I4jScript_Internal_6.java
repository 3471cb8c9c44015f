/*
 * Returns true unless the installer variable sys.programGroupDisabled is true, wrapping the
 * boolean as an Object for evaluate.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_6 extends Script {
  private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction installAction) throws Exception {
        // The result is the negation of whatever boolean is stored under that name in the
        // installer context.
        return !context.getBooleanVariable("sys.programGroupDisabled");
    }

    protected Object evaluate(Object[] arguments) throws Exception {
        // Index 0 must hold an InstallerContext and index 1 an InstallAction, or the casts fail.
        return PrimitiveWrapper.wrap(eval((InstallerContext)arguments[0], (InstallAction)arguments[1]));
    }
}
