/* Stand-in for the installer host: the example that does the host's part for one condition script. */
package com.install4j.runtime.installer.helper;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import java.util.HashMap;
import java.util.Map;

/**
 * Usage: ScriptHost &lt;script class&gt; screen|action [variable=value ...]. Builds a context from the
 * variables, evaluates the script with it and a screen or an action, and prints the result.
 */
public class ScriptHost {
    public static void main(String[] args) throws Exception {
        if (args.length < 2 || !(args[1].equals("screen") || args[1].equals("action"))) {
            System.err.println("usage: ScriptHost <script class> screen|action [variable=value ...]");
            System.exit(2);
        }
        String name = args[0].contains(".") ? args[0] : "com.install4j.script." + args[0];
        final Map<String, String> variables = new HashMap<String, String>();
        for (int i = 2; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            variables.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        InstallerContext context = new InstallerContext() {
            public boolean getBooleanVariable(String variableName) {
                return Boolean.parseBoolean(variables.get(variableName));
            }
        };
        Object target = args[1].equals("screen") ? new InstallerScreen() {} : new InstallAction() {};
        Script script = (Script) Class.forName(name).getDeclaredConstructor().newInstance();
        System.out.println(script.evaluate(new Object[] {context, target}));
    }
}
