/*
 * Holds one shared table that maps parameter names to the formatters that turn raw values into
 * display text. The table is filled once in the private constructor, which runs on the first
 * getInstance call, and is then only read through containsFormatter and get.
 */
package com.ralbeza.sv1Editor.views;

import java.util.HashMap;

public class FormatterProvider
{
  private static FormatterProvider instance;
  
  private HashMap<String, IFormatter> formatters;
  
  private FormatterProvider()
  {
    IFormatter effectsLoopDelayFormatter;
    IFormatter rotaryFormatter;

    // One formatter object is shared by L Delay and R Delay below, and another by Horn Speed and
    // Rotor Speed.
    effectsLoopDelayFormatter = new StringArrayFormatter(new String[]{ "Thirty-sec", "Sixteen(3)", "Sixteen",
                                                                      "Eight(3)", "Eight", "Quarter(3)", "Quarter",
                                                                      "Half(3)", "Half", "Whole" });
    // No max label is given, so only the value 49 is replaced, by "Brake"; 200 and every other
    // value print as plain numbers.
    rotaryFormatter = new MinMaxFormatter(null, 200, "Brake", 49);
    formatters = new HashMap<>();
    // Scales by 0.05 and shows two decimals, so 2401 gives "120.05" and 2400 gives "120.00".
    formatters.put("BPM", new MultiplierFormatter(0.05f, 2));
    formatters.put("Master Tune", new MasterTuneFrequencyFormatter());
    // The suffix has two spaces, so 12 shows as "12  Cent".
    formatters.put("Tune", new AppenderFormatter("  Cent"));
    formatters.put("Speed", new SpeedFormatter());
    formatters.put("Mode  ", new StringArrayFormatter(new String[]{ "Off","On" }));
    formatters.put("Model", new StringArrayFormatter(new String[]{ "V847", "V848" }));
    formatters.put("Drive Mode", new StringArrayFormatter(new String[]{ "Overdrive", "Hi-Gain" }));
    // Keys with trailing spaces, such as "Mode  ", "Mode ", "Threshold ", "Release " and "Type ",
    // are separate entries from the same name without them.
    formatters.put("Mode ", new StringArrayFormatter(new String[]{ "Preset", "Custom" }));
    formatters.put("Mode", new StringArrayFormatter(new String[]{ "Mono", "Stereo" }));
    formatters.put("Type", new StringArrayFormatter(new String[]{ "Chorus", "Pitch Mod", "Flanger" }));
    formatters.put("Slow/Fast", new StringArrayFormatter(new String[]{ "Slow", "Fast"}));
    formatters.put("Ratio", new RatioFormatter());
    formatters.put("Threshold", new AppenderFormatter(" dB"));
    formatters.put("Attack", new AppenderFormatter(" ms"));
    formatters.put("Release", new AppenderFormatter(" ms"));
    formatters.put("Gain", new GainFormatter());
    // Unlike "Threshold", this key scales by 0.1 with two decimals, so -125 shows as "-12.50 dB".
    formatters.put("Threshold ", new MultiplierFormatter(0.1f,2," dB"));
    formatters.put("Out Ceiling", new MultiplierFormatter(0.1f,2," dB"));
    formatters.put("Release ",ReleaseStMastLimiter.getInstance());
    formatters.put("Type ", new StringArrayFormatter(new String[]{ "V1", "C1","V2", "C2","V3", "C3"}));
    formatters.put("L Delay",effectsLoopDelayFormatter);
    formatters.put("R Delay",effectsLoopDelayFormatter);
    formatters.put("Horn Speed",rotaryFormatter);
    formatters.put("Rotor Speed",rotaryFormatter);
  }
  
  public static final FormatterProvider getInstance()
  {
    if (instance == null)
    {
      instance = new FormatterProvider();
    }
    return instance;
  }
  
  public boolean containsFormatter(String key)
  {
    return this.formatters.containsKey(key);
  }
  
  public IFormatter get(String key)
  {
    // Returns null for a name with no entry, so callers can check containsFormatter first.
    return this.formatters.get(key);
  }
}
