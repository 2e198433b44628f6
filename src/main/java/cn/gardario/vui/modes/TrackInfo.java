/*
 * Holds one search result's track fields; each setter stores its value as given and each getter
 * returns it unchanged.
 */
package cn.gardario.vui.modes;

/**
 * One online music track found by a music search.
 */
public class TrackInfo {

	private String mId;
	private String mTitle;
	private String mArtist;
	private String mAlbum;
	private String mUrl;
	private String mImgUrl;
	/**
	 * An int with no unit conversion here; getDuration returns exactly what setDuration stored, 0
	 * if never set.
	 */
	private int mDuration;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getArtist() {
		return mArtist;
	}

	public void setArtist(String artist) {
		mArtist = artist;
	}

	public String getAlbum() {
		return mAlbum;
	}

	public void setAlbum(String album) {
		mAlbum = album;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getImgUrl() {
		return mImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		mImgUrl = imgUrl;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}
}
