package com.ralbeza.sv1Editor.controller;

/**
 * Callbacks through which transfer handlers and MIDI signal controllers freeze, thaw and refresh a
 * view.
 */
public interface IGUI
{
    
    /**
     * Blocks user interaction with the control.
     */
    public void frezee();
    
    /**
     * Allows user interaction with the control again. 
     */
    public void thaw();
    
    /**
     * Refresh only data of the panel if necessary
     */
    public void refreshData();
    
    /**
     * Refresh data AND controllers if necessary
     */
    public void refreshAll();
}
