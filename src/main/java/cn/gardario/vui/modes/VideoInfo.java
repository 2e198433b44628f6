package cn.gardario.vui.modes;

/**
 * Latitude and longitude are kept as strings exactly as given, with no parsing or range check;
 * either may be null.
 */
public class VideoInfo extends MediaInfo {

	private String mLat;
	private String mLng;
	
	private long mSize;
	
	public final static String TAG = "VideoInfo";
	
	/**
	 * The id and size go through their setters after the superclass stores title, album and the
	 * data path; MediaInfo has no place for folder and type.
	 */
	public VideoInfo(long id, String album, String data, String title, String folder,
	        String type, long size, String lat, String lng) {
		super(title, null, album, null, data);
		
		setId(id);
		setSize(size);
		
		mLat = lat;
		mLng = lng;
	}
	
	public String getLatitude() {
    	return mLat;
    }
    
    public String getLongitude() {
    	return mLng;
    }
    
    public long getSize() {
    	return mSize;
    }
    
    public void setLatitude(String lat) {
    	mLat = lat;
    }
    
    public void setLongitude(String lng) {
    	mLng = lng;
    }
    
    public void setSize(long size) {
    	mSize = size;
    }
    
    /**
     * Appends size and coordinates to the superclass text, so a null coordinate prints as "null".
     */
    public String toString() {
    	return super.toString() + ",mSize " + mSize + ",mLat " + mLat + ",mLng " + mLng;
    }
}
