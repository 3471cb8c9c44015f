/*
 * Shows on a label the frequency for a note number and a cent offset held in two models,
 * recomputed when either changes. Note 69 with offset 0 is 440 Hz, each note step is a semitone,
 * and base is one cent, so 100 tone steps equal one note step. The view keeps no model of its own:
 * getInternalModel returns null and setInternalModel does nothing.
 */
package com.ralbeza.sv1Editor.views;

import javax.swing.BoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;

public class NoteFreqView implements IView
{
  private JLabel label;
  
  private BoundedRangeModel note;
  private BoundedRangeModel tone;
  
  private static final double base = Math.pow(2, 1.0 / 1200.0);
  private static final double centralNote = 69.0;
  
  public NoteFreqView(JLabel label, BoundedRangeModel note,
      BoundedRangeModel tone)
  {
    this.label = label;
    this.note = note;
    this.tone = tone;
    this.note.addChangeListener(this);
    this.tone.addChangeListener(this);
  }
  
  public BoundedRangeModel getInternalModel()
  {
    return null;
  }
  
  public void setInternalModel(BoundedRangeModel model)
  {}
  
  public void stateChanged(ChangeEvent e)
  {
    Object source = e.getSource();
    
    if (source == this.note || source == this.tone)
    {
      String freq;
      BoundedRangeModel model;

      // The lock is taken on the model that did not fire the event.
      model = source == this.tone ? this.note : this.tone;
      
      synchronized (model)
      {
        String n;
        double freqVal;
        
        freqVal = 440.0 * Math.pow(2.0, (this.note.getValue() - centralNote) / 12.0) *
            Math.pow(base, this.tone.getValue());
        // Fewer decimals are shown as the value grows: 55 Hz gives "55.000 Hz" and 440 Hz gives
        // "440.00 Hz".
        if (freqVal < 100)
        {
          freqVal = Math.round(freqVal * 1000.0);
          freq = (int) (freqVal / 1000.0) + "." + appendZeros((int) (freqVal % 1000), 3) + " ";
        }
        else if (freqVal < 1000)
        {
          freqVal = Math.round(freqVal * 100);
          freq = (int) (freqVal / 100) + "." + appendZeros((int) (freqVal % 100), 2) + " ";
        }
        else
        {
          int i = 0;

          freq = ((int) (freqVal / 1000)) + ".";
          // Four kHz decimals come from the tenths of a hertz: 1760 Hz gives 17600, which keeps
          // 7600, so the label reads "1.7600 kHz".
          n = appendZeros((int) ((freqVal * 10) % 10000), 4);
          freq += n;

          for (; i < 6 - freq.length(); i++)
          {
            freq += "0";
          }

          freq += " k";
        }
        freq += "Hz";
        this.label.setText(freq);
      }
    }
  }
  
  // pads the fractional digits with leading zeros up to maxLength
  private String appendZeros(int value, int maxLength)
  {
    int i;
    String freq;
    
    freq = value + "";
    i = maxLength - freq.length();
    for(int j = 0; j < i; j++)
    {
      freq = "0" + freq;
    }
    
    return freq;
  }
}
