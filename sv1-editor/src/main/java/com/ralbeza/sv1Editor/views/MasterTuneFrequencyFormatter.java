/*
 * Shows 440 Hz shifted by a quarter hertz per step, so -4 gives "439.0 Hz".
 */
package com.ralbeza.sv1Editor.views;

public class MasterTuneFrequencyFormatter implements IFormatter
{
  @Override
  public String transformToString(int value)
  {
    float frequence;
    
    frequence = (0.25f * value) + 440.0f;
    return Float.toString(frequence) + " Hz";
  }
}
