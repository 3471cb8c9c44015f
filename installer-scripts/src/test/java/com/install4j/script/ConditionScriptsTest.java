/*
 * Checks three condition scripts by calling evaluate with an Object array holding a stub installer
 * context and either a screen or an action, then comparing the Boolean result. The context answers
 * boolean variables from the variables map, so a test turns a variable on by putting true there.
 * The platform is chosen by overwriting the global os.name system property, which restoreOs puts
 * back after each test so that later tests see the real value.
 */
package com.install4j.script;

import static org.junit.Assert.assertEquals;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;

public class ConditionScriptsTest {
    private final String osName = System.getProperty("os.name");
    private final Map<String, Boolean> variables = new HashMap<String, Boolean>();
    private final InstallerContext context = new InstallerContext() {
        public boolean getBooleanVariable(String name) {
            // Boolean.TRUE.equals gives false both for a missing name (null) and for a stored
            // false, so every variable reads as false until a test puts true.
            return Boolean.TRUE.equals(variables.get(name));
        }
    };
    private final InstallerScreen screen = new InstallerScreen() {};
    private final InstallAction action = new InstallAction() {};

    @After
    public void restoreOs() {
        System.setProperty("os.name", osName);
    }

    @Test
    public void script5HoldsExceptOnMac() throws Exception {
        System.setProperty("os.name", "Linux");
        assertEquals(Boolean.TRUE, new I4jScript_Internal_5().evaluate(new Object[] {context, screen}));
        System.setProperty("os.name", "Mac OS X");
        assertEquals(Boolean.FALSE, new I4jScript_Internal_5().evaluate(new Object[] {context, screen}));
    }

    @Test
    public void script6HoldsUnlessProgramGroupDisabled() throws Exception {
        assertEquals(Boolean.TRUE, new I4jScript_Internal_6().evaluate(new Object[] {context, action}));
        variables.put("sys.programGroupDisabled", true);
        assertEquals(Boolean.FALSE, new I4jScript_Internal_6().evaluate(new Object[] {context, action}));
    }

    @Test
    public void script7NeedsDesktopLinkAndNoMac() throws Exception {
        // A non-Mac name is set first, so only the missing createDesktopLinkAction variable can
        // account for the false result on the next line.
        System.setProperty("os.name", "Windows 10");
        assertEquals(Boolean.FALSE, new I4jScript_Internal_7().evaluate(new Object[] {context, action}));
        variables.put("createDesktopLinkAction", true);
        assertEquals(Boolean.TRUE, new I4jScript_Internal_7().evaluate(new Object[] {context, action}));
        System.setProperty("os.name", "Mac OS X");
        assertEquals(Boolean.FALSE, new I4jScript_Internal_7().evaluate(new Object[] {context, action}));
    }
}
