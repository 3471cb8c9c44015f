/*
 * Maps a raw value to hertz through four linear segments that join at their edges (39 gives 490,
 * 40 gives 500, 65 gives 1000). Results below 1000 print in Hz, and higher ones print in kHz with
 * two decimals, so 70 gives 1250, shown as "1.25 kHz".
 */
package com.ralbeza.sv1Editor.views;

public class FrequencyFormatter implements IFormatter
{
  @Override
  public String transformToString(int intFrequence)
  {
    int frequence;
    if(intFrequence < 40)
    {
      frequence = (intFrequence * 10) + 100;
    }
    else if(intFrequence < 65)
    {
      frequence = (intFrequence * 20) - 300;
    }
    else if(intFrequence < 85)
    {
      frequence = (intFrequence * 50) - 2250;
    }
    else
    {
      frequence = (intFrequence * 100) - 6500;
    }
    return frequence < 1000 ? frequence + " Hz" : frequence / 1000 + "." +
        (((frequence % 1000) / 10) < 10 ? "0" : "") +
        ((frequence % 1000) / 10) + " kHz";
  }
}
