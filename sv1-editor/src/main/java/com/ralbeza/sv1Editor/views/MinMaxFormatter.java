/*
 * Shows the label for a value equal to minVal or maxVal and prints any other value as a number.
 * minVal is checked first, and a null label falls back to the number.
 */
package com.ralbeza.sv1Editor.views;

public class MinMaxFormatter implements IFormatter
{
  private String min;
  private String max;
  private int minVal;
  private int maxVal;
  
  public MinMaxFormatter(String max, int maxVal, String min, int minVal)
  {
    this.max = max;
    this.maxVal = maxVal;
    this.min = min;
    this.minVal = minVal;
  }
  
  public String transformToString(int value)
  {
    String val = null;
    
    if(this.minVal == value)
    {
      val = this.min;
    }
    else if(this.maxVal == value)
    {
      val = this.max;
    }
    return val == null ? "" + value : val;
  }
  
}
