package com.ralbeza.sv1Editor.util;

import java.util.Arrays;
import java.util.Random;

public class ByteConverter {

	/**
	 * Create an array of 2 byte from an int where the first one [0] is the
	 * less significant and the last one [1] is the most significant
	 * I know that isn't really a packing because is so raw but is just 
	 * a auxiliare function
	 * @param intS the number to convert
	 * @return a byte array of two elements which represents the conversion
	 */
	public static byte[] convertIntTo2Byte7bit(int intS)
	{
		byte[] val=new byte[2];
		// Only 14 bits are kept, low 7 first; 300 gives {0x2C, 0x02}.
		val[0]=(byte)(intS&0x7f);	
		val[1]=(byte)((intS&0x3f80)>>7);
		return val;
	}
	
	/**
	 * Preforms a Adam-EX unpacking
	 * @param packed the packed byte array
	 * @return the unpacked byte array
	 */
	public static byte[] unpack(byte[] packed)
	{
		//calcolo l'estensione dell'array
		byte[] unpacked=new byte[(int)Math.floor(((double)packed.length*7)/8)];
		//devo salvare l'indice per non fare la divisione ogni volta ecc
		int unp_index=0;
		// Each 8-byte chunk is a header holding bit 7 of the next 7 bytes (bit 6 for the first),
		// then those 7 bytes. The loop stops one chunk early; the tail below decodes the last,
		// full or partial.
		for(int pi=8;pi<packed.length;pi+=8)
		{
			//copio a 7bit
			byte b1=(byte)(packed[pi-8]&0x7f);
			byte b2=(byte)(packed[pi-7]&0x7f);
			byte b3=(byte)(packed[pi-6]&0x7f);
			byte b4=(byte)(packed[pi-5]&0x7f);
			byte b5=(byte)(packed[pi-4]&0x7f);
			byte b6=(byte)(packed[pi-3]&0x7f);
			byte b7=(byte)(packed[pi-2]&0x7f);
			byte b8=(byte)(packed[pi-1]&0x7f);
		
			//il primo è il byte che indica il bit 8 dei sette successivi
			unpacked[unp_index++]=(byte)(((b1&0x40)<<1)|b2);
			unpacked[unp_index++]=(byte)(((b1&0x20)<<2)|b3);
			unpacked[unp_index++]=(byte)(((b1&0x10)<<3)|b4);
			unpacked[unp_index++]=(byte)(((b1&0x8)<<4)|b5);
			unpacked[unp_index++]=(byte)(((b1&0x4)<<5)|b6);
			unpacked[unp_index++]=(byte)(((b1&0x2)<<6)|b7);
			unpacked[unp_index++]=(byte)(((b1&0x1)<<7)|b8);
		}
		//calcolo il numero di chunck
		int last_chunk=packed.length%8;
		//se è una borderline case assegno 8
		if(last_chunk==0)
			last_chunk=8;
		//controllo che a quanto arrivo
		int start=packed.length-last_chunk;
		//se ad esempio è 8 -1 sarò arrivato a 7 e non devo mai aggiungere a 7 (l'indice 7 me lo sono portato avanti dicendo che è il top di byte del 7 chunck)
		//quindi so che sono uguali
		byte tmp=packed[start];
		//il primo elemento che sarà il più significativo bit di uno spazio preso porterà lo spostamento di quello 
		//piu uno meno l'indice che non mi faccio niente
		byte a=0x40;
		for(int i=1;i<last_chunk;i++)
		{
			// Byte i takes header bit (7 - i) as its top bit. 12 packed bytes (8 + 1 + 3) give
			// back 10 bytes.
			unpacked[unp_index++]=(byte)((tmp&a)<<i|packed[start+i]);
			//a ogni posizione successiva il valore diminuisce
			a>>=1;
		}
		
		
		return unpacked;
	}
	
	/**This method performs a Adam-EX packing algorithm
	 * So doesn't create a byte arrays of myltiple of 8
	 * "it" is always 7 bit "len" so I am just adding a 7 bit ending
	 * array (in facts 7 byte are always less than 8! xD)
	 * 
	 * @param unpacked the unpacked array
	 * @return the packed array
	 */
	public static byte[] pack(byte[] unpacked)
	{
		//calcolo l'estensione arrotondando per eccesso
		byte[] packed=new byte[(int)Math.ceil(((double)unpacked.length*8)/7)];
		int p_index=0;
		// Every 7 input bytes become 8 output bytes; the remainder gets its own header. 10 bytes
		// pack to ceil(80 / 7) = 12.
		int last_chunk=unpacked.length%7;
		for(int pi=0;pi<unpacked.length-last_chunk;pi+=7)
		{
			for(int i=0;i<7;i++)
			{
				//copio il bit piu significativo dell'i-esima
				//del pi-esimo byte da testa
				//e dopo che me ne sono andato avanti di uno mi ci metto nell'indice
				packed[p_index]|=((unpacked[pi+i]&0x80)>>i+1);
			}
			p_index++;
			for(int i=0;i<7;i++)
			{
				packed[p_index++]=(byte)(unpacked[pi+i]&0x7f);
			}
			
		}
		int modulo=unpacked.length-last_chunk;
		for(int i=0;i<last_chunk;i++)
		{
			packed[p_index]|=((unpacked[modulo+i]&0x80)>>i+1);
		}
		// With a remainder of 0 this index moves past the end without writing, so the length is
		// still exact: 7 bytes give 8.
		p_index++;
		for(int i=0;i<last_chunk;i++)
		{
			packed[p_index++]=(byte)(unpacked[modulo+i]&0x7f);
		}
		
		return packed;
	}
	
	
	public static void main(String[] args)
	{
		Random rand = new Random(System.currentTimeMillis());
		// 112 is 16 whole chunks of 7, so the round trip uses the main loops and an empty
		// remainder.
		byte[] eightB=new byte[112];
		rand.nextBytes(eightB);
		if(Arrays.equals(eightB,unpack(pack(eightB))))
			System.out.println("OK");
		else
			System.err.println("NO!");
		
	}

}
