/*
 * Mutable holder of one contact's ids, names, pinyin and phone numbers, filled through setters.
 * The phone list starts empty and grows with addPhone or addPhones, while the nickname list stays
 * null until setNickNameList is called.
 */
package cn.gardario.vui.modes;

import java.util.ArrayList;

/**
 * A contact with its names, pinyin and phone numbers.
 */
public class ContactInfo {

	private long mContactId;
	private int mContactType;
	private int mId;
	private String mDisplayName;
	private ArrayList mNickName;
	private int mPhotoId;
	private int mHasPhoneNumber;
	private String mQuanpin;
	/**
	 * Created empty and never replaced; getPhones returns this same list, so changes made through
	 * it alter the contact.
	 */
	private ArrayList mPhones = new ArrayList();

	public ContactInfo() {
	}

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

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}

	public ArrayList getNickName() {
		return mNickName;
	}

	/**
	 * The given list itself is kept, so later changes by the caller show up here.
	 */
	public void setNickNameList(ArrayList nickName) {
		mNickName = nickName;
	}

	public int getPhotoId() {
		return mPhotoId;
	}

	public void setPhotoId(int photoId) {
		mPhotoId = photoId;
	}

	/**
	 * Returns the stored int exactly as it was set, not a boolean.
	 */
	public int hasPhoneNumber() {
		return mHasPhoneNumber;
	}

	public void setHasPhoneNumber(int hasPhoneNumber) {
		mHasPhoneNumber = hasPhoneNumber;
	}

	public String getQuanpin() {
		return mQuanpin;
	}

	public void setQuanpin(String quanpin) {
		mQuanpin = quanpin;
	}

	public ArrayList getPhones() {
		return mPhones;
	}

	public void addPhone(PhoneNumberInfo phone) {
		mPhones.add(phone);
	}

	public void addPhones(ArrayList phones) {
		mPhones.addAll(phones);
	}

	/**
	 * Empties the list in place, so a list obtained earlier from getPhones becomes empty too.
	 */
	public void cleanPhone() {
		mPhones.clear();
	}

	/**
	 * Shows the id, display name, quanpin and phones; nicknames, type and photo are left out.
	 */
	public String toString() {
		return "mContactId " + mContactId + ",mDisplayName " + mDisplayName + ",mQuanpin "
				+ mQuanpin + ",mPhones " + mPhones;
	}
}
