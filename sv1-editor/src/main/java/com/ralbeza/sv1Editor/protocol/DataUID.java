/*
 * Identifies one instrument parameter by its group and two-byte SysEx address, with a display name
 * that takes no part in equality. getUIDAsString and createFromString convert it to and from text,
 * and the MessageEncoding builders read its group and address to fill each message.
 */
package com.ralbeza.sv1Editor.protocol;

import com.ralbeza.sv1Editor.protocol.MessageEncoding.Group;

public class DataUID {

	private Group group;
	private SysExAddress address;
	private String name;
	
	public DataUID(Group group, SysExAddress address) {
		super();
		this.group = group;
		this.address = address;
		this.name = new String();
	}
	
	public final Group getGroup() {
		return group;
	}
	public final SysExAddress getAddress() {
		return address;
	}
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	
	
	/**
	 * The format is group-LSB-MSB in signed decimal, e.g. group 0x0B, LSB 5, MSB 1 gives "11-5-1".
	 */
	public final String getUIDAsString() {
		StringBuilder s = new StringBuilder();
		s.append(group.getValue()).append("-").append(address.getLSB()).append("-").append(address.getMSB());
		return s.toString();
	}
	
	/**
	 * Returns null for null input or for any string that does not split into exactly three parts,
	 * so a negative byte, whose minus sign adds a part, does not round-trip. A group value with no
	 * constant yields a null group, and non-numeric parts throw NumberFormatException.
	 */
	public static DataUID createFromString(String uidString) {
		if(uidString == null) return null;
		String[] splitted = uidString.split("-");
		if(splitted.length != 3) return null;
		Group group = Group.getByVal(Byte.parseByte(splitted[0]));
		byte lsb = Byte.parseByte(splitted[1]);
		byte msb = Byte.parseByte(splitted[2]);
		return new DataUID(group, new SysExAddress(lsb,msb));
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof DataUID) {
			DataUID d = (DataUID) obj;
			return d.getGroup().equals(this.group) && d.getAddress().equals(this.address);
		}
		return false;
	}
	@Override
	public int hashCode() {
		return this.address.hashCode() & group.getValue()<<16;
	}
	@Override
	public String toString() {
		return this.getName();
	}
}
