package com.ralbeza.chunkLibrary;

import java.io.Serializable;

/**
 * This class represents a resource info contained in the index chunk.
 * 
 * @see com.ralbeza.chunkLibrary.IndexChunk
 */
public class ResourceInfo implements Serializable {

	public static final long serialVersionUID = 1;

	private byte bank;

	private byte family = -1;

	private byte position;

	private byte reserved;

	private String resourceName;

	private byte resourceRelease;

	private byte resourceVersion;

	public static final int RESOURCEINFO_SIZE = 24;

	public static final int RESNAME_MAXLEN = 17;

	public static final ResourceInfo dummyInfo;
	static {
		dummyInfo = new ResourceInfo();
		dummyInfo.setResourceName("No resource");
	}
	public static final byte dummyFamily = -1;

	public ResourceInfo() {
		bank = -1;
		position = -1;
	}

	/**
	 * @return Returns the bank.
	 */
	public final byte getBank() {
		return bank;
	}

	/**
	 * @param bank
	 *            The bank to set.
	 */
	public final void setBank(byte bank) {
		this.bank = bank;
	}

	/**
	 * @return Returns the family.
	 */
	public final byte getFamily() {
		return family;
	}

	/**
	 * @param family
	 *            The family to set.
	 */
	public final void setFamily(byte family) {
		this.family = family;
	}

	/**
	 * @return Returns the position.
	 */
	public final byte getPosition() {
		return position;
	}

	/**
	 * @param position
	 *            The position to set.
	 */
	public final void setPosition(byte position) {
		this.position = position;
	}

	/**
	 * @return Returns the reserved.
	 */
	public final byte getReserved() {
		return reserved;
	}

	/**
	 * @param reserved
	 *            The reserved to set.
	 */
	public final void setReserved(byte reserved) {
		this.reserved = reserved;
	}

	/**
	 * @return Returns the resourceName.
	 */
	public final String getResourceName() {
		return resourceName;
	}

	/**
	 * @param resourceName
	 *            The resourceName to set.
	 */
	public final void setResourceName(String resourceName) {
		if(resourceName.length()<=RESNAME_MAXLEN)
			this.resourceName = resourceName;
		else
			this.resourceName = resourceName.substring(0,RESNAME_MAXLEN);
	}

	/**
	 * @return Returns the resourceRelease.
	 */
	public final byte getResourceRelease() {
		return resourceRelease;
	}

	/**
	 * @param resourceRelease
	 *            The resourceRelease to set.
	 */
	public final void setResourceRelease(byte resourceRelease) {
		this.resourceRelease = resourceRelease;
	}

	/**
	 * @return Returns the resourceVersion.
	 */
	public final byte getResourceVersion() {
		return resourceVersion;
	}

	/**
	 * @param resourceVersion
	 *            The resourceVersion to set.
	 */
	public final void setResourceVersion(byte resourceVersion) {
		this.resourceVersion = resourceVersion;
	}

	@Override
	public String toString() {
		return this.getResourceName();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof ResourceInfo) {
			ResourceInfo r = (ResourceInfo) obj;
			result = ((r.position == this.position)
					&& (r.bank == this.bank) && (r.family == this.family));

		}
		return result;
	}

}
