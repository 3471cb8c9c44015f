package com.ralbeza.sv1Editor.views;

/**
 * Shows a MIDI note number as its note name and octave: 21 gives "A0", 60 gives "C4".
 */
public class NoteFormatter implements IFormatter
{
  private static final String[] NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

  @Override
  public String transformToString(int note)
  {
    return NAMES[note % 12] + (note / 12 - 1);
  }
}
