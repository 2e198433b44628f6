/*
 * Mutable holder for one phone number, filled field by field through setters. It carries the
 * owning contact's id and type next to the number, so it can be handled apart from its
 * ContactInfo.
 */
package cn.gardario.vui.modes;

/**
 * One phone number of a contact, with its label, type and primary flags.
 */
public class PhoneNumberInfo {

	private long mContactId;
	private int mContactType;
	private String mNumber;
	private String mRawNumber;
	private String mLabel;
	private int mType;
	/**
	 * The primary and super-primary values are stored as ints exactly as given, not as booleans.
	 */
	private int mPrimaryValue;
	private int mSuperPrimaryValue;
	private String mAttribution;

	public long getContactId() {
		return mContactId;
	}

	public void setContactId(long contactId) {
		mContactId = contactId;
	}

	public int getContactType() {
		return mContactType;
	}

	public void setContactType(int contactType) {
		mContactType = contactType;
	}

	public String getNumber() {
		return mNumber;
	}

	public void setNumber(String number) {
		mNumber = number;
	}

	public String getRawNumber() {
		return mRawNumber;
	}

	public void setRawNumber(String rawNumber) {
		mRawNumber = rawNumber;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getPrimaryValue() {
		return mPrimaryValue;
	}

	public void setPrimaryValue(int primaryValue) {
		mPrimaryValue = primaryValue;
	}

	public int getSuperPrimaryValue() {
		return mSuperPrimaryValue;
	}

	public void setSuperPrimaryValue(int superPrimaryValue) {
		mSuperPrimaryValue = superPrimaryValue;
	}

	/**
	 * Attribution has no getter; it can only be seen through toString.
	 */
	public void setAttribution(String attribution) {
		mAttribution = attribution;
	}

	/**
	 * The contact type and the primary flags are left out.
	 */
	public String toString() {
		return "mContactId " + mContactId + ",mNumber " + mNumber + ",mRawNumber " + mRawNumber
				+ ",mLabel " + mLabel + ",mType " + mType + ",mAttribution " + mAttribution;
	}
}
