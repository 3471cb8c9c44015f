/*
 * Multiplies the raw value by a coefficient and prints it, optionally rounded to a fixed number of
 * decimals and padded with zeros, followed by a suffix.
 */
package com.ralbeza.sv1Editor.views;

public class MultiplierFormatter implements IFormatter
{
  private float coef;
  private int power = 1;
  private int truncation;
  private String textAppended;
  
  public MultiplierFormatter(float coef)
  {
    this.coef = coef;
    this.textAppended = "";
  }
  
  public MultiplierFormatter(float coef, int truncation, String textAppended)
  {
    this.coef = coef;
    this.truncation = truncation;
    this.power = (int) Math.pow(10, truncation);
    this.textAppended = textAppended;
  }
  
  public MultiplierFormatter(float coef, int truncation)
  {
    this(coef,truncation,"");
  }
  
  public String transformToString(int value)
  {
    String text;
    int pos;
    float tempVal;
    
    tempVal = this.coef * value;
    // power is 1 with the one-argument constructor or with zero decimals; the float is then
    // printed without rounding.
    if(this.power == 1)
    {
      return Float.toString(tempVal) + this.textAppended;
    }
    
    text = Float.toString((float) Math.round(tempVal * power) / power);
    pos = text.lastIndexOf('.');
    if(pos != -1)
    {
      pos = text.substring(pos).length() - 1;
      // Pads to the requested number of decimals: "120.0" has one, so with truncation 2 one zero
      // is added, giving "120.00".
      for(int i = 0; i < this.truncation - pos; ++i)
      {
        text = text + '0';
      }
    }
    return text + this.textAppended;
  }
}
