/*
 * Plain holder pairing a name string with a data uid; only the name can be set.
 */
package com.ralbeza.sv1Editor.model;

import com.ralbeza.sv1Editor.protocol.DataUID;

/**
 * holds a uid with string data
 * 
 */

public class StringModel  {
	private String name;
	private DataUID uid;

	public String getname(){
		return name;
	}
	
	public DataUID getuid(){
		return uid;
	}
	public void setname(String name){
		this.name = name;
	}
	
}
