package com.ralbeza.sv1Editor.views;

import com.ralbeza.sv1Editor.gui.component.PianoKey;
import com.ralbeza.sv1Editor.protocol.ControlTransmitter;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keyboard view whose highlighted key follows a BoundedRangeModel spanning startNote to startNote
 * + keyCount - 1; left-button presses send NOTE_ON and NOTE_OFF on channel through
 * ControlTransmitter.
 */
public class Piano extends JComponent implements IView {
	private ArrayList<ChangeListener> listeners;
	private BoundedRangeModel model;
	private PianoKey[] keys = null;
	private PianoKey lastKeyPressed;
	private Image whiteKey, whiteKeyPressed;
	private Image blackKey, blackKeyPressed;
	private int firstNoteOffset;
	private int startNote;
	private byte channel=0x0;
	/**
	 * Create a Piano showing the specified number of notes, with a standard image.
	 * @param keyCount the number of PianoKeys to show.
	 * @param firstNoteOffset the first note number to start with ("0" is C,"1" is C#, "4" is E, ...).
	 * @param startNote the starting Midi note(:-)).
	 */
	public Piano(int keyCount, int firstNoteOffset, int startNote) {
		this(keyCount, firstNoteOffset, startNote, null, null);
	}
	/**
	 * Create a Piano showing the specified number of notes and displaying the images
	 * @param keyCount the number of PianoKeys to show.
	 * @param firstNoteOffset the first note number ("0" is C,"1" is C#, "4" is E, ...).
	 * @param startNote the starting Midi note(:-)).
	 * @param whiteKey An array containing two images, the first for unpressed white KEY, the second, for pressed.
	 * @param blackKey An array containing two images, the first for uppressed black KEY, the second, for pressed.
	 */
	public Piano(int keyCount, int firstNoteOffset, int startNote, Image[] whiteKey, Image[] blackKey) {
		// Images are used only when exactly two are given; otherwise they stay null and initKeys
		// builds keys without images.
		if(whiteKey != null && whiteKey.length == 2) {
			this.whiteKey = whiteKey[0];
			this.whiteKeyPressed = whiteKey[1];
		}

		if(blackKey != null && blackKey.length == 2) {
			this.blackKey = blackKey[0];
			this.blackKeyPressed = blackKey[1];
		}

		this.firstNoteOffset = firstNoteOffset;
		keys = new PianoKey[keyCount];

		initKeys(startNote);

		lastKeyPressed = null;
		// Must be set before setInternalModel, which refuses a model whose minimum differs from
		// startNote.
		this.startNote = startNote;
		listeners = new ArrayList<ChangeListener>();
		model = new DefaultBoundedRangeModel();
		// Raising the minimum lifts the default value of 0 to startNote, so the lowest key starts
		// highlighted.
		model.setMinimum(startNote);
		model.setMaximum(startNote + keyCount - 1);
		setInternalModel(model);
		addMouseListener(new MouseAdapter() {
			// Holds the key whose NOTE_OFF is still owed; it is drained before every add, so it
			// never holds more than one key.
			private ArrayBlockingQueue<PianoKey> keyQueue;
			{
				keyQueue=new ArrayBlockingQueue<PianoKey>(20);
			}
			@Override
			public void mousePressed(MouseEvent e) {
				if(!isEnabled())
					return;
				if(e.getButton()!=1)
					return;
				synchronized (keyQueue) {
					PianoKey pkSel = getKey(e.getPoint().x, e.getPoint().y);

					// A press outside every key only clears the highlight; no MIDI is sent and the
					// queue is untouched.
					if(pkSel == null) {
						if(lastKeyPressed != null)
							lastKeyPressed.setPressed(false);

						lastKeyPressed = null;
						return;
					}
					notePressed(pkSel);
				}
			}
			private void notePressed(PianoKey pkSel) {
				ShortMessage message=new ShortMessage();
				// A key still queued gets its NOTE_OFF first, so a missed release never leaves two
				// notes sounding.
				while(!keyQueue.isEmpty()) {
					System.err.println("NOTA APPESA!");
					PianoKey key=keyQueue.poll();
					try {
						// Status is the command plus the channel in the low nibble; velocity is
						// fixed at 64.
						message.setMessage(ShortMessage.NOTE_OFF+channel, key.getNumNote(), 64);
					} catch (InvalidMidiDataException ex) {
						JOptionPane.showMessageDialog(null, ex.getMessage(), "", JOptionPane.ERROR_MESSAGE);
					}
					ControlTransmitter.getInstance().send(message);
				}
				keyQueue.add(pkSel);
				// This also sets lastKeyPressed through stateChanged, which mouseReleased needs
				// before it sends a NOTE_OFF.
				model.setValue(pkSel.getNumNote());
				try {
					message.setMessage(ShortMessage.NOTE_ON+channel, pkSel.getNumNote(), 64);
				} catch (InvalidMidiDataException ex) {
					JOptionPane.showMessageDialog(null, ex.getMessage(), "", JOptionPane.ERROR_MESSAGE);
				}
				ControlTransmitter.getInstance().send(message);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if(!isEnabled()) return;

				if (lastKeyPressed == null)
					return;

				if (e.getButton() != 1)
					return;
				synchronized (keyQueue) {
					// The queued key is released, not the key under the pointer, so the note that
					// was started is the one turned off.
					PianoKey key=keyQueue.poll();
					if(key==null)
						return;
					ShortMessage message=new ShortMessage();
					try {
						message.setMessage(ShortMessage.NOTE_OFF+channel, key.getNumNote(), 64);
					} catch (InvalidMidiDataException ex) {
						JOptionPane.showMessageDialog(null, ex.getMessage(), "", JOptionPane.ERROR_MESSAGE);
					}
					ControlTransmitter.getInstance().send(message);
				}
			}

		});
	}

	/**
	 * Create a piano showing 61 Keys starting from note number 0 (C), with standard image and starting note = 36.
	 */
	public Piano() {
		this(61, 0, 36);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponents(g);
		int x = 0;
		int countWhites = 0;
		for (PianoKey pk : keys)
			if (pk.isWhite()) countWhites++;

		int width;

		// Equal integer share per white key, e.g. 610 px over 36 white keys gives 16 px each and
		// leaves 34 px unused.
		width = getWidth()/countWhites;
		Math.max(0, getWidth() - countWhites * width);

		//calcolo posizioni dei tasti bianchi
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].isWhite()) {
				keys[i].setX(x);
				keys[i].setWidth(width);
				keys[i].paint(g);
				x += keys[i].getWidth();
			} else {
				// Half a white key wide, centred on the edge after the previous white key, e.g. 8
				// px wide starting 4 px before that edge.
				keys[i].setWidth(width / 2);
				int cx = x - keys[i].getWidth() / 2;
				keys[i].setX(cx);
			}
		}

		//disegno tasti neri
		for (PianoKey pk : keys)
			if (!pk.isWhite()) {
				// Painted after all white keys so black keys cover the white keys they overlap.
				pk.paint(g);
			}
	}

	public final PianoKey getLastKeyPressed() {
		return lastKeyPressed;
	}

	/**
	 * A listener already present is not added twice; the call still returns true.
	 */
	public boolean addChangeListener(ChangeListener cl) {
		if(listeners.contains(cl)) return true;
		return listeners.add(cl);
	}

	public boolean removeChangeListener(ChangeListener cl) {
		return listeners.remove(cl);
	}

	/**
	 * Moves the highlight without sending MIDI; returns false and changes nothing for a note
	 * outside the keyboard.
	 */
	public boolean pressNote(int noteNum) {
		int offset=noteNum-startNote;

		//se non e' compreso nella tastiera
		if(offset<0||offset>=keys.length)
			return false;

		model.setValue(noteNum);
		return true;
	}

	@Override
	public BoundedRangeModel getInternalModel() {
		return model;
	}

	@Override
	public void setInternalModel(BoundedRangeModel brm) {
		if(model != null) {
			model.removeChangeListener(this);
		}

		model = null;
		if(brm == null)
			return;

		// A model whose range differs from the keyboard is refused, leaving the view with no
		// model.
		if(brm.getMinimum() != startNote || 
				brm.getMaximum() != startNote + keys.length - 1)
			return;

		model = brm;
		model.addChangeListener(this);
		stateChanged(new ChangeEvent(model));
	}

	@Override
	public void stateChanged(ChangeEvent ce) {
		if(ce.getSource() != model) return;
		// Value minus minimum is the key index, e.g. value 40 with minimum 36 selects keys[4].
		selectKey(keys[model.getValue() - model.getMinimum()]);
	}

	@Override
	public void setEnabled(boolean flag) {
		for(PianoKey pk : keys)
			pk.setEnabled(flag);

		super.setEnabled(flag);
		if(flag)
			stateChanged(new ChangeEvent(model));
	}

	public final byte getChannel() {
		return channel;
	}

	/**
	 * Added to the NOTE_ON/NOTE_OFF status byte, so only 0 to 15 keep the command intact.
	 */
	public final void setChannel(byte channel) {
		this.channel = channel;
	}

	protected void fireStateChanged() {
		// Listeners receive the Piano as source, not the model.
		ChangeEvent ce = new ChangeEvent(this);
		for(ChangeListener cl : listeners) {
			cl.stateChanged(ce);
		}
	}

	//produce klaviatur
	private void initKeys(int noteNum) {
		boolean acuteToPlace;
		int actualNumNote = 1;
		Image imgToUse, imgToUsePr;

		for (int i = 0; i < keys.length; i++) {
			acuteToPlace = false;
			int q;
			//vero se tasto bianco
			boolean whiteSel = false;

			// E.g. firstNoteOffset 9 with i = 1 gives q = 10, a black key; 1, 3, 6, 8 and 10 are
			// the black positions.
			q = (i + firstNoteOffset) % 12;
			//il tasto numero q (nella sequenza q={0..11} di note a partire dal Do = 0;) e' un diesis se soddisfa una di queste condizioni:
			//1) q e' uguale a 1;
			//2) q e' uguale a 3;
			//3) q e' maggiore di 4 e pari;
			acuteToPlace=((q==1||q==3||(q>4&&q%2==0)))?true:false;

			if(!acuteToPlace) {
				imgToUse = whiteKey;
				imgToUsePr = whiteKeyPressed;
				whiteSel = true;
			} else {
				imgToUse = blackKey;
				imgToUsePr = blackKeyPressed;
				whiteSel = false;
			}

			try{
				if(imgToUse == null || imgToUsePr == null) {
					keys[i] = new PianoKey(whiteSel);
				} else {
					keys[i] = new PianoKey(whiteSel, imgToUse, imgToUsePr);
				}
				// Note numbers run consecutively from noteNum whatever the key colour.
				keys[i].setNumNote(noteNum++);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Black keys are tested first because they lie on top of the white keys.
	 */
	private PianoKey getKey(int x, int y) {
		//TEST SU NERI
		for(PianoKey pk : keys)
			if(!pk.isWhite()) {
				if(isSelected(pk, x, y))
					return pk;
			}
		//TEST SU BIANCHI
		for(PianoKey pk : keys)
			if(pk.isWhite()) {
				if(isSelected(pk, x, y))
					return pk;
			}
		//D'oh! nada
		return null;
	}

	private boolean isSelected(PianoKey pk, int selX, int selY) {
		// Strict bounds: a point on a key's border matches no key.
		return (pk.getX() < selX && selX < pk.getX() + pk.getWidth() &&
				pk.getY() < selY && selY < pk.getY() + pk.getHeight());
	}

	/**
	 * A null key only clears the old highlight, with no repaint or notification.
	 */
	private void selectKey(PianoKey newKey) {
		if(lastKeyPressed != null)
			lastKeyPressed.setPressed(false);

		lastKeyPressed = newKey;
		if(lastKeyPressed == null) {
			return;
		}

		lastKeyPressed.setPressed(true);
		repaint();
		fireStateChanged();
	}

	public static void main(String[] args) {
		JFrame f = new JFrame("DTest!");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.getContentPane().setLayout(new BorderLayout());
		f.setSize(240,80);
		JPanel p=new JPanel(new BorderLayout());
		f.getContentPane().add(p,BorderLayout.CENTER);
		p.add(new Piano(88,9,36),BorderLayout.CENTER);
		f.setVisible(true);
	}
}
