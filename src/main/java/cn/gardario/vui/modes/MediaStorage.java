/*
 * Holds in-memory lists of audio MediaInfo and VideoInfo entries, filled through the add methods
 * and read back as lists of titles, artists or albums. release clears both lists and then sets
 * them to null; after that, each add or read method logs an error and returns early, with the
 * readers returning null instead of a list, so callers must handle a null result. Each reader
 * builds a new list on every call, so changing the returned list does not touch the stored
 * entries.
 */
package cn.gardario.vui.modes;

import android.text.TextUtils;

import cn.gardario.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaStorage {

	public static final String TAG = "AudioMedia";

	/**
	 * Raw list that must hold MediaInfo objects; the readers cast each element, so any other type
	 * throws ClassCastException.
	 */
	private List mAudioList = new ArrayList();
	/**
	 * Must hold VideoInfo objects, because getVideoTitle casts each element to VideoInfo.
	 */
	private List mVideoList = new ArrayList();

	public void addAudioInfo(MediaInfo info) {
		if (mAudioList == null) {
			LogUtil.e(TAG, "addAudioInfo:mAudioList has been released!");
			return;
		}
		mAudioList.add(info);
	}

	public void addAllAudioInfo(List list) {
		if (mAudioList == null) {
			LogUtil.e(TAG, "addAllAudioInfo:mAudioList has been released!");
			return;
		}
		// Appends every element of list in order; passing null makes ArrayList.addAll throw a
		// NullPointerException.
		mAudioList.addAll(list);
	}

	public List getMusicTitle() {
		if (mAudioList == null) {
			LogUtil.e(TAG, "getMusicTitle:mAudioList has been released!");
			return null;
		}

		List list = new ArrayList();
		// Entries whose title is null or empty are skipped, so the result can be shorter than the
		// audio list; for example, three songs with one untitled give two titles.
		for (Iterator iterator = mAudioList.iterator(); iterator.hasNext();) {
			MediaInfo info = (MediaInfo) iterator.next();
			String title = info.getTitle();
			if (!TextUtils.isEmpty(title)) {
				list.add(title);
			}
		}
		return list;
	}

	public List getMusicArtist() {
		if (mAudioList == null) {
			LogUtil.e(TAG, "getMusicArtist:mAudioList has been released!");
			return null;
		}

		List list = new ArrayList();
		for (Iterator iterator = mAudioList.iterator(); iterator.hasNext();) {
			MediaInfo info = (MediaInfo) iterator.next();
			// Duplicates are kept: two songs by the same artist yield that artist twice, in stored
			// order.
			String title = info.getArtist();
			if (!TextUtils.isEmpty(title)) {
				list.add(title);
			}
		}
		return list;
	}

	public List getMusicAlbum() {
		if (mAudioList == null) {
			LogUtil.e(TAG, "getMusicAlbum:mAudioList has been released!");
			return null;
		}

		List list = new ArrayList();
		for (Iterator iterator = mAudioList.iterator(); iterator.hasNext();) {
			MediaInfo info = (MediaInfo) iterator.next();
			String title = info.getAlbum();
			if (!TextUtils.isEmpty(title)) {
				list.add(title);
			}
		}
		return list;
	}

	public void addVideoInfo(VideoInfo info) {
		if (mVideoList == null) {
			LogUtil.e(TAG, "addVideoInfo:mVideoList has been released!");
			return;
		}
		mVideoList.add(info);
	}

	public void addAllVideoInfo(List list) {
		if (mVideoList == null) {
			LogUtil.e(TAG, "addAllVideoInfo:mVideoList has been released!");
			return;
		}
		mVideoList.addAll(list);
	}

	public List getVideoTitle() {
		if (mVideoList == null) {
			LogUtil.e(TAG, "getVideoTitle:mVideoList has been released!");
			return null;
		}

		List list = new ArrayList();
		for (Iterator iterator = mVideoList.iterator(); iterator.hasNext();) {
			// The element is cast to VideoInfo and then held as MediaInfo, which compiles only
			// because VideoInfo is a subtype of MediaInfo.
			MediaInfo info = (VideoInfo) iterator.next();
			String title = info.getTitle();
			if (!TextUtils.isEmpty(title)) {
				list.add(title);
			}
		}
		return list;
	}

	/**
	 * Clearing and then nulling both lists puts the storage into the released state that every
	 * other method checks for.
	 */
	public void release() {
		mAudioList.clear();
		mAudioList = null;
		mVideoList.clear();
		mVideoList = null;
	}
}
