/*
 * Captures mouse events on a glass pane and passes them on only to one given button. An event
 * reaches the button only when it is the deepest component under the pointer in the content pane.
 * Events over any other component, or above the content pane in the menu bar area, go nowhere. On
 * mouse release the pointer position is stored with setPoint and the pane repaints. The pane
 * receives events only while it is visible.
 */
package com.ralbeza.sv1Editor.gui.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * GlassPane
 * 
 * Forwards mouse events over the content pane to a single live button.
 */

public class GlassPane extends JComponent {
	/**
	 * Glass pane coordinates of the last mouse release, set by the listener.
	 */
	private Point point;

	public void setPoint(Point p) {
		point = p;
	}

	public GlassPane(AbstractButton b, JMenuBar menu, Container contentPane) {
		// One listener serves as both the mouse listener and the motion listener, so every event
		// type goes through redispatchMouseEvent.
		CBListener listener = new CBListener(b, menu, this, contentPane);
		addMouseListener(listener);
		addMouseMotionListener(listener);
	}

	private class CBListener extends MouseInputAdapter {
		private GlassPane glassPane;
		private Component liveButton;
		private Container contentPane;
		private JMenuBar menuBar;

		public CBListener(Component liveButton, JMenuBar menuBar, GlassPane glassPane,
				Container contentPane) {
			this.liveButton = liveButton;
			this.menuBar = menuBar;
			this.glassPane = glassPane;
			this.contentPane = contentPane;
		}

		public void mouseMoved(MouseEvent e) {
			redispatchMouseEvent(e, false);
		}

		public void mouseDragged(MouseEvent e) {
			redispatchMouseEvent(e, false);
		}

		public void mouseClicked(MouseEvent e) {
			redispatchMouseEvent(e, false);
		}

		public void mouseEntered(MouseEvent e) {
			redispatchMouseEvent(e, false);
		}

		public void mouseExited(MouseEvent e) {
			redispatchMouseEvent(e, false);
		}

		public void mousePressed(MouseEvent e) {
			redispatchMouseEvent(e, false);
		}

		public void mouseReleased(MouseEvent e) {
			redispatchMouseEvent(e, true);
		}

		/**
		 * Converts the point into content pane coordinates to find the component under it, then
		 * into the button's own coordinates for the copied event. Example: glass point (50, 80)
		 * with the content pane 20 pixels lower gives (50, 60).
		 */
		private void redispatchMouseEvent(MouseEvent e, boolean repaint) {
			Point glassPanePoint = e.getPoint();
			Container container = contentPane;
			Point containerPoint = SwingUtilities.convertPoint(glassPane, glassPanePoint,
					contentPane);
			// A negative y lies above the content pane, where the menu bar sits; nothing is sent
			// there.
			if (containerPoint.y < 0) { // we're not in the content pane
				if (containerPoint.y + menuBar.getHeight() >= 0) {
				}
			} else {
				Component component = SwingUtilities.getDeepestComponentAt(container,
						containerPoint.x, containerPoint.y);
				if ((component != null) && (component.equals(liveButton))) {
					Point componentPoint = SwingUtilities.convertPoint(glassPane, glassPanePoint,
							component);
					// The copy keeps the event's id, time, modifiers, click count and popup
					// trigger flag, and changes only its source and coordinates.
					component
							.dispatchEvent(new MouseEvent(component, e.getID(), e.getWhen(), e.getModifiers(), componentPoint.x,
									componentPoint.y, e.getClickCount(), e.isPopupTrigger()));
				}
			}
			// Only mouse release passes true, so only a release records the point and repaints.
			if (repaint) {
				glassPane.setPoint(glassPanePoint);
				glassPane.repaint();
			}
		}
	}
}
