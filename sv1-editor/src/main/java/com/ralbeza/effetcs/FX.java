package com.ralbeza.effetcs;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One effect read from an EFFECT node: its name attribute and its parameter child elements. The
 * effect combos show it by its name.
 */
public class FX
{
	private static final String TAG_NAME = "name";

	private String name;
	private ArrayList<FXParameter> parameters = new ArrayList<FXParameter>();

	private FX(){}

	public final Iterator<FXParameter> getParameters()
	{
		return parameters.iterator();
	}

	/**
	 * Returns null for a null node. Every element child of the node is read as a parameter.
	 */
	public static FX loadFromXML(Node effectNode)
	{
		if(effectNode == null)
		{
			return null;
		}

		FX effect = new FX();
		effect.name = effectNode.getAttributes().getNamedItem(TAG_NAME).getNodeValue();
		NodeList children = effectNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				effect.parameters.add(FXParameter.loadFromXML(children.item(i)));
			}
		}
		return effect;
	}

	@Override
	public String toString()
	{
		return this.name;
	}
}
