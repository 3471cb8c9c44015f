package com.ralbeza.chunkLibrary;

/**
 * This class hold the position on disk where  a resource was 
 * while it was loaded into the synth memory.
 * It's just an utility class
 *
 */
public class BankPosition
{
 private byte position;
 private byte bank;

 
 public BankPosition(byte bank, byte position)
 {
  this.bank=bank;
  this.position=position;
 }


 /**
  * @return Returns the bank.
  */
 public final byte getBank()
 {
  return bank;
 }

 /**
  * @return Returns the position.
  */
 public final byte getPosition()
 {
  return position;
 }

}
