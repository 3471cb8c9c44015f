/*
 * Shows an integer followed by a fixed suffix, so 5 with " dB" becomes "5 dB".
 */
package com.ralbeza.sv1Editor.views;

public class AppenderFormatter implements IFormatter
{
  private String stringToAppend;
  
  public AppenderFormatter(String stringToAppend)
  {
    this.stringToAppend = stringToAppend;
  }
  
  @Override
  public String transformToString(int value)
  {
    return value+stringToAppend;
  }
}
