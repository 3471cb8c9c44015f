/*
 * Turns one raw integer parameter value into its display text.
 */
package com.ralbeza.sv1Editor.views;

public interface IFormatter
{
  public String transformToString(int value);
}
