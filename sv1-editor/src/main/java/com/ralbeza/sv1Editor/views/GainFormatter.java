/*
 * Prints signed decibels such as "+6 dB", "-12 dB" and "+0 dB", with -39 shown as "- Inf".
 */
package com.ralbeza.sv1Editor.views;

public class GainFormatter implements IFormatter
{
  @Override
  public String transformToString(int value)
  {
    if(value == -39)
    {
      return "- Inf";
    }
    
    return value < 0 ? value + " dB" : "+" + value + " dB";
  }
}
