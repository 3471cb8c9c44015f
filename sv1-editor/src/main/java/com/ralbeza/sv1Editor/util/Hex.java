/*
 * Formats byte, short and int arrays as hexadecimal text and parses hex text back into bytes. The
 * overloads without a length pass the array's full length, and the ones with a prefix put the
 * prefix on its own line first. toHex joins values without separators, toHexF spaces and wraps
 * them, and printHex writes the toHexF form to standard output. Every value is written as two
 * lowercase hex digits per byte, high byte first.
 */
package com.ralbeza.sv1Editor.util;

public class Hex {
	/**
	 * Expects an even-length string of hex digits, two per byte; "0aFF" gives {0x0a, (byte)0xff}.
	 * An odd length makes the last substring call throw, and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] toByteArr(String code) {
		byte[] buffer = new byte[code.length()/2];
		for (int i=0;i<code.length();i+=2)
			buffer[i/2]=(byte)(Integer.parseInt(code.substring(i, i+2),16)&0xFF);
		return buffer;
	}

	public static void printHex(byte[] b)
	{
		Hex.printHex(b,b.length);
	}

	public static void printHex(short[] b)
	{
		Hex.printHex(b,b.length);
	}
	public static void printHex(int[] b)
	{
		Hex.printHex(b,b.length);
	}

	public static void printHex(String prefisso,byte[] b)
	{
		Hex.printHex(prefisso, b,b.length);
	}

	public static void printHex(String prefisso,short[] b)
	{
		Hex.printHex(prefisso, b,b.length);
	}
	public static void printHex(String prefisso,int[] b)
	{
		Hex.printHex(prefisso, b,b.length);
	}
	public static String toHexF(String prefisso,byte[] b)
	{
		return Hex.toHexF(prefisso, b,b.length);

	}

	public static String toHexF(String prefisso,short[] b)
	{
		return Hex.toHexF(prefisso, b,b.length);

	}
	public static String toHexF(String prefisso,int[] b)
	{
		return Hex.toHexF(prefisso, b,b.length);

	}

	public static String toHexF(int[] b)
	{
		return Hex.toHexF(b,b.length);

	}

	public static String toHexF(short[] b)
	{
		return Hex.toHexF(b,b.length);

	}

	public static String toHexF(byte[] b)
	{
		return Hex.toHexF(b,b.length);

	}

	public static String toHex(byte[] b)
	{
		return Hex.toHex(b,b.length);

	}

	public static String toHex(short[] b)
	{
		return Hex.toHex(b,b.length);

	}

	public static String toHex(int[] b)
	{
		return Hex.toHex(b,b.length);

	}
	public static void printHex(String prefisso,byte[] b,int len)
	{
		System.out.println(prefisso);
		Hex.printHex(b,len);

	}

	public static void printHex(String prefisso,short[] b,int len)
	{
		System.out.println(prefisso);

		Hex.printHex(b,len);
	}
	public static void printHex(String prefisso,int[] b,int len)
	{
		System.out.println(prefisso);

		Hex.printHex(b,len);
	}
	public static void printHex(byte[] b,int len)
	{

		System.out.print(Hex.toHexF(b,len));

	}

	public static void printHex(short[] b,int len)
	{

		System.out.print(Hex.toHexF(b,len));
	}

	public static void printHex(int[] b,int len)
	{

		System.out.print(Hex.toHexF(b,len));
	}


	public static String toHexF(String prefisso,int[] b,int len)
	{
		return prefisso+"\n"+Hex.toHexF(b,len);
	}

	public static String toHexF(String prefisso,short[] b,int len)
	{
		return prefisso+"\n"+Hex.toHexF(b,len);
	}

	public static String toHexF(String prefisso,byte[] b,int len)
	{
		return prefisso+"\n"+Hex.toHexF(b, len);
	}

	/**
	 * Each byte gets a leading space. An extra space follows every fourth byte, and a newline
	 * follows every sixteenth. A final newline is added only when the last row is partial, so len
	 * 0 gives an empty string, while a null array gives null. len must not exceed the array
	 * length.
	 */
	public static String toHexF(byte[] b,int len)
	{
		StringBuffer sb= new StringBuffer("");
		int i=0;
		if( b == null ) return null;
		for(;i<len;i++)
		{
			sb.append(" "+Hex.toHex(b[i]));
			if(i%16==15)
				sb.append("\n");
			else if(i%8==7)
				sb.append(" ");
			else if(i%4==3)
				sb.append(" ");
		}
		if(i%16 !=0)
			sb.append("\n");
		return sb.toString();
	}

	/**
	 * Shorts are grouped four at a time, eight per line.
	 */
	public static String toHexF(short[] b,int len)
	{
		StringBuffer sb= new StringBuffer("");
		int i=0;
		if( b == null ) return null;
		for(;i<len;i++)
		{
			sb.append(" "+Hex.toHex(b[i]));
			if(i%8==7)
				sb.append("\n");
			else if(i%4==3)
				sb.append(" ");
		}
		if(i%8 !=0)
			sb.append("\n");
		return sb.toString();
	}

	/**
	 * Ints print four per line with no grouping.
	 */
	public static String toHexF(int[] b,int len)
	{
		StringBuffer sb= new StringBuffer("");
		int i=0;
		if( b == null ) return null;
		for(;i<len;i++)
		{
			sb.append(" "+Hex.toHex(b[i]));
			if(i%4==3)
				sb.append("\n");
		}
		if(i%4 !=0)
			sb.append("\n");
		return sb.toString();
	}
	public static String toHex(int[] b,int len)
	{
		// A null array yields an empty string here, whereas toHexF returns null for it.
		if( b == null ) return "";
		StringBuffer sb= new StringBuffer("");
		for(int i=0;i<len;i++)
		{
			sb.append(Hex.toHex(b[i]));
		}

		return sb.toString();
	}

	public static String toHex(short[] b,int len)
	{
		if( b == null ) return "";

		StringBuffer sb= new StringBuffer("");
		for(int i=0;i<len;i++)
		{
			sb.append(Hex.toHex(b[i]));
		}

		return sb.toString();
	}


	public static String toHex(byte[] b,int len)
	{
		if( b == null ) return "";

		StringBuffer sb= new StringBuffer("");
		for(int i=0;i<len;i++)
		{
			sb.append(Hex.toHex(b[i]));
		}

		return sb.toString();
	}

	public static String toHex(byte b)
	{


		// Shifting left 24 and then unsigned right 24 keeps the low eight bits as 0 to 255, so -1
		// becomes 255 and prints "ff". Values under 16 get a leading zero, so 10 gives "0a".
		Integer i = new Integer(b<<24 >>> 24);
		if(i<16)
		{
			return "0"+Integer.toString(i,16);
		}
		else
		{
			return Integer.toString(i,16);
		}
	}
	public static String toHex(short sh)
	{

		byte[] b=new byte[2];
		b[0]=(byte) ((sh&0xFF00)>>>8 );

		b[1]=(byte)(sh&0xFF);
		StringBuffer sb=new StringBuffer();
		sb.append(Hex.toHex(b[0]));
		sb.append(Hex.toHex(b[1]));
		return sb.toString();


	}
	public static String toHex(int in)
	{

		byte[] b=new byte[4];
		// Bytes are taken most significant first, so 255 prints as "000000ff".
		b[0]=(byte) ((in&0xFF000000)>>>24 );
		b[1]=(byte) ((in&0x00FF0000)>>>16 );
		b[2]=(byte) ((in&0x0000FF00)>>>8 );
		b[3]=(byte) ((in&0x000000FF) );
		StringBuffer sb=new StringBuffer();
		sb.append(Hex.toHex(b[0]));
		sb.append(Hex.toHex(b[1]));
		sb.append(Hex.toHex(b[2]));
		sb.append(Hex.toHex(b[3]));
		return sb.toString();
	}


}
