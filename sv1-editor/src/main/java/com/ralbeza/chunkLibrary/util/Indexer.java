/*
 * Maps between a flat index and a (bank, position) pair over a rectangular block of banks and
 * positions, filling each bank's positions before moving to the next bank. transformToBankPosition
 * and transformToIndex are inverses within the block. They report a value outside it as null and
 * -1 respectively.
 */
package com.ralbeza.chunkLibrary.util;

import com.ralbeza.chunkLibrary.BankPosition;

public class Indexer
{
	private byte bankFrom;
	private byte positionFrom;
	private byte bankTo;
	private byte positionTo;
	private byte positions;
	private int nResourcesAvaible;
	
	public Indexer(byte bankFrom, byte bankTo, byte positions)
	{
		this.bankFrom=bankFrom;
		this.bankTo=bankTo;
		this.positions=positions;
		// Banks 0 to 1 with 8 positions give (1-0+1)*8 = 16 slots, at positions 0 to 7.
		this.nResourcesAvaible = (bankTo-bankFrom +1)*positions;
		this.positionFrom=0;
		this.positionTo=(byte)(positions-1);
		
	}
	
	public Indexer(byte bankFrom, byte bankTo, byte positionFrom, byte positionTo)
	{
		this.bankFrom=bankFrom;
		this.bankTo=bankTo;
		this.positionFrom=positionFrom;
		this.positionTo=positionTo;
		// Positions 4 to 7 give 4 positions per bank.
		this.positions = (byte)(positionTo-positionFrom+1);
		this.nResourcesAvaible = (bankTo-bankFrom +1)*positions;
	}
	
	public BankPosition transformToBankPosition(int index)
	{
		if (index >= nResourcesAvaible)
		{
			return null;
		}
		else
		{
			// With bankFrom 2, positionFrom 4 and 4 positions, index 6 gives bank 2+floor(6/4)=3
			// and position 4+6%4=6.
			byte myBank = (byte)(this.bankFrom+this.getBank(index));
			byte myPosition = (byte)(this.positionFrom+this.getPosition(index));
			return new BankPosition(myBank,myPosition);
			
		}
	}
	
	public int transformToIndex(byte bank, byte position)
	{
		if (bank < this.bankFrom || bank > this.bankTo ||
				position < this.positionFrom ||	position > this.positionTo)
		{
			return -1;
		}
		else
		{
			// Reverses the example above: bank 3, position 6 gives (3-2)*4 + (6-4) = 6.
			return (bank-this.bankFrom)*positions + (position - this.positionFrom);
		}
	}
	
	public int transformToIndex(BankPosition coordinate)
	{
		if (coordinate != null) return transformToIndex(coordinate.getBank(),coordinate.getPosition());
		else return -1;
	}
	

	private byte getBank(int index)
	{
	    return (byte)(Math.floor((double)index/positions));
	}
	
	private byte getPosition(int index)
	{
		return (byte)(index %  positions);
	}
	

}
