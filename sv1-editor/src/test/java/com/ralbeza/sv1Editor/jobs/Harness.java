package com.ralbeza.sv1Editor.jobs;

import com.ralbeza.sv1Editor.gui.*;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Starts the windows as their mains do and reads or answers what they show. */
public class Harness {

    /** A fresh home folder, so preferences start from the shipped preferences.xml. */
    public static File freshHome() throws Exception {
        File home = Files.createTempDirectory("sv1home").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        return home;
    }

    /** Runs SV1Editor.main as a user does and returns the editor window once it shows. */
    public static SV1Editor startEditor(final String... args) throws Exception {
        Thread main = new Thread(() -> SV1Editor.main(args), "main");
        main.start();
        final AtomicReference<SV1Editor> editor = new AtomicReference<>();
        waitFor("editor window", 60000, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof SV1Editor && w.isShowing()) editor.set((SV1Editor) w);
            return editor.get() != null;
        });
        return editor.get();
    }

    /** Waits until the editor has loaded everything from the instrument. */
    public static void waitLoaded(SV1Editor editor) {
        waitFor("loading done", 20000, () -> "Done".equals(((JLabel) field(editor, "dummyFocusOwner")).getText())
                && !editor.getGlassPane().isVisible() && (Integer) field(editor, "freeze") == 0,
                () -> ((JLabel) field(editor, "dummyFocusOwner")).getText() + " glass " + editor.getGlassPane().isVisible()
                        + " freeze " + field(editor, "freeze"));
    }

    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        waitFor(what, millis, condition, () -> "");
    }

    /** As above; a time-out tells what state read at the last try. */
    public static void waitFor(String what, long millis, BooleanSupplier condition, Supplier<String> state) {
        long end = System.currentTimeMillis() + millis;
        String seen = "";
        while (System.currentTimeMillis() < end) {
            if (edt(condition::getAsBoolean)) return;
            seen = edt(state::get);
            pause(50);
        }
        fail("timed out waiting for " + what + " " + seen);
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            Class<?> c = owner.getClass();
            while (c != null) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return (T) f.get(owner);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                }
            }
            throw new IllegalArgumentException(name);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean dumped;

    public static <T> T edt(Callable<T> body) {
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(body);
        if (SwingUtilities.isEventDispatchThread()) task.run();
        else
            SwingUtilities.invokeLater(task);
        try {
            return task.get(30, java.util.concurrent.TimeUnit.SECONDS);
        } catch (java.util.concurrent.TimeoutException e) {
            // The event thread is stuck: show where, once, for the report.
            if (!dumped) Thread.getAllStackTraces().forEach((t, stack) -> {
                System.err.println("\"" + t.getName() + "\" " + t.getState());
                for (StackTraceElement frame : stack) System.err.println("\tat " + frame);
            });
            dumped = true;
            throw new IllegalStateException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs an action that may open modal dialogs without blocking the caller. */
    public static void later(Runnable body) {
        SwingUtilities.invokeLater(body);
    }

    /** Waits for a showing option pane and returns it. */
    public static JOptionPane optionPane(String what) {
        AtomicReference<JOptionPane> pane = new AtomicReference<>();
        waitFor(what, 20000, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    for (JOptionPane p : find(w, JOptionPane.class)) pane.set(p);
            return pane.get() != null;
        });
        return pane.get();
    }

    /** Answers the showing option pane: a button value, and for an input pane the text. */
    public static Object answer(String what, Object value, Object input) {
        JOptionPane pane = optionPane(what);
        Object message = pane.getMessage();
        edt(() -> {
            if (input != null) pane.setInputValue(input);
            pane.setValue(value);
            return null;
        });
        waitFor(what + " closed", 10000, () -> !pane.isShowing());
        return message;
    }

    /** Clicks a button of a window later on the event thread, as it may open a modal dialog. */
    public static void press(Object window, String button) {
        later(() -> ((javax.swing.AbstractButton) field(window, button)).doClick());
    }

    /** Answers the showing file chooser with a file. */
    public static void choose(File file) {
        AtomicReference<javax.swing.JFileChooser> chooser = new AtomicReference<>();
        waitFor("file chooser", 20000, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    for (javax.swing.JFileChooser c : find((JDialog) w, javax.swing.JFileChooser.class)) chooser.set(c);
            return chooser.get() != null;
        });
        edt(() -> {
            chooser.get().setSelectedFile(file);
            chooser.get().approveSelection();
            return null;
        });
    }

    public static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }
}
