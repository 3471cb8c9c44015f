/*
 * Describes one effect parameter: its number, range, default value, current value, name and an
 * availability flag. Instances can only be built by loadFromXML, which reads them from the
 * attributes of a DOM node. Afterwards, setValue is the only way to change a field.
 */
package com.ralbeza.effetcs;

import org.w3c.dom.Node;

public class FXParameter
{
	private static final String TAG_NAME = "name";
	private static final String TAG_NUMBER = "index";
	private static final String TAG_MAX = "max";
	private static final String TAG_MIN = "min";
	private static final String TAG_DEFVAL = "defval";
	private static final String TAG_AVAILABLE = "available";

	private int number;
	private int max;
	private int min;
	/**
	 * Not read from XML; stays 0 until setValue is called.
	 */
	private int value;
	private int defaultValue;
	private String name;
	/**
	 * Stays false when the node has no available attribute.
	 */
	private boolean availableOnInstrument = false;
	
	/**
	 * Private, so every instance comes from loadFromXML.
	 */
	private FXParameter(){}
	
	public final int getValue()
	{
		return value;
	}
	public final void setValue(int value)
	{
		this.value = value;
	}
	public final int getNumber()
	{
		return this.number;
	}
	public final int getMax()
	{
		return this.max;
	}
	public final int getMin()
	{
		return this.min;
	}
	public final int getDefaultValue()
	{
		return this.defaultValue;
	}
	public final String getName()
	{
		return this.name;
	}
    public final boolean isAvailableOnInstrument()
    {
        return this.availableOnInstrument;
    }
	
	public static FXParameter loadFromXML(Node parameterNode)
	{
		if(parameterNode == null)
		{
			return null;
		}
		
		FXParameter parameter = new FXParameter();
		
		// The name, defval, max, min and index attributes are required: if one is missing,
		// getNamedItem returns null and the chained call throws NullPointerException, and
		// non-numeric text makes parseInt throw NumberFormatException.
		parameter.name = parameterNode.getAttributes().getNamedItem(TAG_NAME).getNodeValue();
		parameter.defaultValue = Integer.parseInt(parameterNode.getAttributes().getNamedItem(TAG_DEFVAL).getNodeValue());
		parameter.max = Integer.parseInt(parameterNode.getAttributes().getNamedItem(TAG_MAX).getNodeValue());
		parameter.min = Integer.parseInt(parameterNode.getAttributes().getNamedItem(TAG_MIN).getNodeValue());
		parameter.number = Integer.parseInt(parameterNode.getAttributes().getNamedItem(TAG_NUMBER).getNodeValue());
		
		Node available = parameterNode.getAttributes().getNamedItem(TAG_AVAILABLE);
		if (available != null) 
		{
            // parseBoolean gives true only for the text "true" in any letter case; any other text
            // gives false.
            parameter.availableOnInstrument = Boolean.parseBoolean(available.getNodeValue());
		}
		
		
		return parameter;
	}
	
}
