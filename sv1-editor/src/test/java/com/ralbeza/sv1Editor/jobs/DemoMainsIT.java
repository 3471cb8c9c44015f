/*
 * Runs the knob demo's own main, finds its frame by title, and drives a mouse press and drag
 * straight on the inner knob. It then checks both the knob's model and the paired text field.
 * Waiting for the knob's middle field to be positive means the knob has been painted and has a
 * centre to aim the drag at.
 */
package com.ralbeza.sv1Editor.jobs;

import static com.ralbeza.sv1Editor.jobs.Harness.*;
import static org.junit.Assert.assertEquals;

import com.ralbeza.sv1Editor.views.RotaryKnob;
import com.ralbeza.sv1Editor.views.RotaryKnobPlusText;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JFrame;
import org.junit.Test;

/** The demo windows, started from their own mains. */
public class DemoMainsIT {

    @Test
    public void theKnobDemoTurnsItsKnobAndShowsTheValue() {
        RotaryKnobPlusText.main(new String[0]);
        AtomicReference<RotaryKnobPlusText> found = new AtomicReference<>();
        waitFor("knob window", 10000, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JFrame && w.isShowing() && "KnobPlusText".equals(((JFrame) w).getTitle()))
                    found.set(find((JFrame) w, RotaryKnobPlusText.class).get(0));
            return found.get() != null;
        });
        RotaryKnob knob = edt(found.get()::getKnob);
        // A round drag a quarter turn clockwise, from left of the centre to above it, turns a third
        // of the 270 degree sweep.
        waitFor("knob painted", 5000, () -> (Integer) field(knob, "middle") > 0);
        int middle = edt(() -> field(knob, "middle"));
        // Both events are dispatched synchronously on the event thread, so the value is already
        // updated when the next edt call reads it.
        edt(() -> {
            // Press 20 pixels left of the centre, then drag to 20 pixels above it, with button 1
            // and a click count of 1 then 0.
            knob.dispatchEvent(new MouseEvent(knob, MouseEvent.MOUSE_PRESSED, 0, 0, middle - 20, middle, 1, false, MouseEvent.BUTTON1));
            knob.dispatchEvent(new MouseEvent(knob, MouseEvent.MOUSE_DRAGGED, 0, 0, middle, middle - 20, 0, false, MouseEvent.BUTTON1));
            return null;
        });
        // The text field is read separately to show that the paired field follows the knob's
        // model.
        assertEquals(33, (int) edt(() -> knob.getInternalModel().getValue()));
        assertEquals("33", edt(() -> found.get().getTextField().getText()));
    }
}
