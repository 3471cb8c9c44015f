/*
 * Callback told the new string held for a data uid.
 */
package com.ralbeza.sv1Editor.model;

import com.ralbeza.sv1Editor.protocol.DataUID;

public interface StringChangeListener {
	void stringChanged(final DataUID uid,String str);
}
