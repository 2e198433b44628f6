/*
 * Everything but the id is fixed by the constructor: title, artist, album, duration and path. The
 * id starts at 0 until setId is called, and the duration is kept as a string.
 */
package cn.gardario.vui.modes;

/**
 * One audio entry: title, artist, album, duration and file path.
 */
public class MediaInfo {

	private long mId;
	private String mTitle;
	private String mArtist;
	private String mAlbum;
	private String mDuration;
	private String mPath;

	public MediaInfo(String title, String artist, String album, String duration, String path) {
		mTitle = title;
		mArtist = artist;
		mAlbum = album;
		mDuration = duration;
		mPath = path;
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getArtist() {
		return mArtist;
	}

	public String getAlbum() {
		return mAlbum;
	}

	public String getDuration() {
		return mDuration;
	}

	public String getPath() {
		return mPath;
	}

	/**
	 * Every field is shown, id first, so two entries with the same title can be told apart in
	 * logs.
	 */
	public String toString() {
		return "mId " + mId + ",mTitle " + mTitle + ",mArtist " + mArtist + ",mAlbum " + mAlbum
				+ ",mDuration " + mDuration + ",mPath " + mPath;
	}
}
