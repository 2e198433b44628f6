/*
 * Builds search URLs for a music vendor and turns the default vendor's JSON reply into a list of
 * TrackInfo. Both entry points treat a null or empty vendor as the VOICEDRAGON constant. That
 * vendor gets a query-style API URL and parsing, while any other vendor gets a keyword page URL
 * and no parsing.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.vui.modes.TrackInfo;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicSearchHelper {

	public static String buildSearchUrl(String vendor, String outerType, String searchKey, String songName, String artistName, int count) {
		if (vendor == null || vendor.equals("")) {
			vendor = "MUSIC_VENDOR_VOICEDRAGON";
		}

		if (vendor.equals("MUSIC_VENDOR_VOICEDRAGON")) {
			return buildVoiceDragonUrl(outerType, searchKey, songName,
					artistName, count);
		}

		// Other vendors get a page URL built from searchKey only; outerType, the names and count
		// are not used.
		return String.format("http://music.baidu.com/search?key=%1$s", URLEncoder.encode(searchKey));
	}

	public static ArrayList fetchTracks(String vendor, String mrd) {
		if (vendor == null || vendor.equals("")) {
			vendor = "MUSIC_VENDOR_VOICEDRAGON";
		}

		if (vendor.equals("MUSIC_VENDOR_VOICEDRAGON")) {
			return parseTracks(mrd);
		}

		// Callers get null, not an empty list, for vendors without a parser.
		return null;
	}

	private static String buildVoiceDragonUrl(String outerType, String searchKey, String songName, String artistName, int count) {
		String url;
		// A null type or SEARCH_RANDOM sends only Maxcount, and an unrecognized type returns an
		// empty string. Example: SEARCH_SONG with songName "abc", an empty artistName and count 5
		// gives a URL ending in ?Maxcount=5&Songname=abc.
		if (outerType != null && !outerType.equals("SEARCH_RANDOM")) {
			if (outerType.equals("SEARCH_SONG")) {
				if (songName != null && !songName.equals("")) {
					if (artistName != null && !artistName.equals("")) {
						url = "http://music-api.example/music/get_music.php?Maxcount=" + count + "&Songname="
								+ URLEncoder.encode(songName) + "&Artistname="
								+ URLEncoder.encode(artistName);
					} else {
						url = "http://music-api.example/music/get_music.php?Maxcount=" + count + "&Songname="
								+ URLEncoder.encode(songName);
					}
				} else {
					// Without a song name, the free search key is sent as the song name.
					url = "http://music-api.example/music/get_music.php?Maxcount=" + count + "&Songname="
							+ URLEncoder.encode(searchKey);
				}
			} else if (outerType.equals("SEARCH_ARTIST")) {
				url = "http://music-api.example/music/get_music.php?Maxcount=" + count + "&Artistname="
						+ URLEncoder.encode(artistName);
			} else {
				url = "";
			}
		} else {
			url = "http://music-api.example/music/get_music.php?Maxcount=" + count;
		}

		return url;
	}

	private static ArrayList parseTracks(String mrd) {
		JSONObject result = JsonTool.parseToJSONObject(mrd);
		ArrayList tracks = new ArrayList();
		// A null parse result gives an empty list. A JSONException, such as one from a missing
		// musicinfo array, ends the loop and keeps the tracks already added.
		if (result != null) {
			try {
				JSONArray musics = result.getJSONArray("musicinfo");
				for (int i = 0; i < musics.length(); i++) {
					JSONObject music = musics.getJSONObject(i);

					String md5 = JsonTool.getJsonValue(music, "md5", "0");
					String title = JsonTool.getJsonValue(music, "title", "");
					String artist = JsonTool.getJsonValue(music, "artist", "");
					String alum = JsonTool.getJsonValue(music, "album", "");
					String imgUrl = JsonTool.getJsonValue(music, "image", "");
					String musicUrl = JsonTool.getJsonValue(music, "mp3link", "");
					try {
						// Re-decodes the link's GBK bytes as UTF-8; if that throws, the link stays
						// as read.
						musicUrl = new String(musicUrl.getBytes("GBK"),"UTF-8");
					} catch (Exception e) {
					}
					musicUrl = musicUrl.replaceAll("\n", "");
					musicUrl = musicUrl.replaceAll(" ", "%20");

					TrackInfo info = new TrackInfo();
					info.setId(md5);
					info.setTitle(title);
					info.setArtist(artist);
					info.setAlbum(alum);
					info.setImgUrl(imgUrl);
					info.setUrl(musicUrl);

					// skip tracks whose title and artist were already added
					boolean repeat = false;
					// Only the first track for each title-artist key is kept, and the linear scan
					// makes the whole parse quadratic in the number of tracks.
					String key = info.getTitle() + "-" + info.getArtist();
					for (int j = 0; j < tracks.size(); j++) {
						TrackInfo temp = (TrackInfo) tracks.get(j);
						String tempKey = temp.getTitle() + "-"
								+ temp.getArtist();
						if (tempKey.equals(key)) {
							repeat = true;
							break;
						}
					}

					if (!repeat) {
						tracks.add(info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tracks;
	}
}
