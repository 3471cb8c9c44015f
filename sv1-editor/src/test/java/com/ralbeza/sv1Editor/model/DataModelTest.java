/*
 * Tests DataModel as a bounded integer value that fires change events: the instance block gives
 * each test a fresh model with range -15 to 15 and counts every event in fired.
 */
package com.ralbeza.sv1Editor.model;

import static org.junit.Assert.assertEquals;

import com.ralbeza.sv1Editor.protocol.DataUID;
import com.ralbeza.sv1Editor.protocol.MessageEncoding.Group;
import com.ralbeza.sv1Editor.protocol.SysExAddress;
import org.junit.Test;

public class DataModelTest {
    private final DataModel model = new DataModel(new DataUID(Group.grpPresetParam, new SysExAddress((byte) 3, (byte) 0)));
    private int fired;

    {
        model.setMinimum(-15);
        model.setMaximum(15);
        // JUnit creates a new test instance per method, so fired starts at 0 in each test.
        model.addChangeListener(e -> fired++);
    }

    @Test
    public void valuesOutsideTheRangeAreIgnored() {
        model.setValue(16);
        // Both bounds are inclusive: 16 and -16 are each one past them, so neither is stored nor
        // fires, while -15 is taken.
        model.setValue(-16);
        assertEquals(0, model.getValue());
        assertEquals(0, fired);
        model.setValue(-15);
        assertEquals(-15, model.getValue());
    }

    @Test
    public void theSameValueFiresOnlyWhenDirtyOrFireAlways() {
        model.setValue(0); // a new model is dirty: the first value always fires
        // Equal to the stored 0 and no longer dirty, so fired stays at 1.
        model.setValue(0);
        assertEquals(1, fired);
        model.setDirty();
        model.setValue(0);
        assertEquals(2, fired);
        model.setFireAlways(true);
        model.setValue(0);
        assertEquals(3, fired);
    }

    @Test
    public void aListenerAddedWhileFiringWaitsForTheNextChange() {
        int[] late = new int[1];
        // Each event adds one more late listener, so after the second change two exist, but only
        // the first, added during setValue(1), hears setValue(2).
        model.addChangeListener(e -> model.addChangeListener(e2 -> late[0]++));
        model.setValue(1);
        assertEquals(0, late[0]);
        model.setValue(2);
        assertEquals(1, late[0]);
    }
}
