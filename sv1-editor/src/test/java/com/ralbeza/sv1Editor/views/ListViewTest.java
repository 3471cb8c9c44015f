/*
 * Tests how ListView maps a BoundedRangeModel value onto the selection of a three-row JList, with
 * and without clearing.
 */
package com.ralbeza.sv1Editor.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JList;
import org.junit.Test;

/** With clearing on, the lowest value means "none" and the others are list rows plus one. */
public class ListViewTest {
    private final JList<String> list = new JList<>(new String[] {"a", "b", "c"});
    private final ListView view = new ListView(list);

    @Test
    public void theLowestValueClearsTheSelection() {
        view.setClearEnabled(true);
        // Range 0..3 gives one value for none plus one for each of the three rows, so the model
        // fits.
        DefaultBoundedRangeModel model = new DefaultBoundedRangeModel(0, 0, 0, 3);
        view.setInternalModel(model);
        assertSame(model, view.getInternalModel());
        // With clearing on, value 3 is row 3 - 1 = 2.
        model.setValue(3);
        assertEquals(2, list.getSelectedIndex());
        model.setValue(0);
        assertEquals(-1, list.getSelectedIndex());
    }

    @Test
    public void aRangeThatDoesNotFitTheListIsRefused() {
        view.setClearEnabled(true);
        // Range 0..2 gives only two row values for three rows, so the model is not kept.
        view.setInternalModel(new DefaultBoundedRangeModel(0, 0, 0, 2));
        assertNull(view.getInternalModel());
        // A press on the list then chooses nothing.
        for (java.awt.event.MouseListener l : list.getMouseListeners())
            l.mousePressed(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
        view.setClearEnabled(false);
        DefaultBoundedRangeModel model = new DefaultBoundedRangeModel(0, 0, 0, 2);
        // Without clearing no value is kept for none, so 0..2 maps each value straight onto a row:
        // 1 selects row 1.
        view.setInternalModel(model);
        model.setValue(1);
        assertEquals(1, list.getSelectedIndex());
    }
}
