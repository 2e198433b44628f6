/*
 * Receives the track list from a music search and reports it through the owning MusicSession,
 * reading that session's intent, artist and song and using its helpers. onResult turns each
 * TrackInfo into a JSON track, picks the answer and tts texts from preference templates chosen by
 * the session's intent, and sends a MUSIC_SHOW end message. A null or empty list yields a
 * TALK_SHOW end message instead. Both paths release the session, so each callback closes it, and
 * MusicSession must have set intent, artist and song before the search began.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.ListResultListener;
import cn.gardario.vui.modes.TrackInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MusicSearchCallback implements ListResultListener {

    MusicSearchCallback(MusicSession musicSession) {
        this.musicSession = musicSession;
    }

    final MusicSession musicSession;

    @Override
    public void onResult(List infos, ErrorUtil error) {
        LogUtil.d("MusicSession", "onMusicSearchResult: infos " + infos + ", error " + error);
        JSONArray musicData = new JSONArray();
        if (infos != null && infos.size() > 0) {

            for (int i = 0; i < infos.size(); i++) {
                // Each element is cast to TrackInfo, so the list must hold only that type.
                TrackInfo trackInfo = (TrackInfo) infos.get(i);
                String title = trackInfo.getTitle();
                String artist = trackInfo.getArtist();
                String album = trackInfo.getAlbum();
                int duration = trackInfo.getDuration();
                String url = trackInfo.getUrl();
                String imgUrl = trackInfo.getImgUrl();

                JSONObject track = new JSONObject();
                musicSession.putStringIfNotEmpty(track, "title", title);
                musicSession.putStringIfNotEmpty(track, "artist", artist);
                musicSession.putStringIfNotEmpty(track, "album", album);
                // The int duration is converted to its decimal string before being passed, for
                // example 215 becomes "215".
                musicSession.putStringIfNotEmpty(track, "duration", String.valueOf(duration));
                musicSession.putStringIfNotEmpty(track, "url", url);
                musicSession.putStringIfNotEmpty(track, "imageUrl", imgUrl);

                musicSession.appendTrack(musicData, track);
            }

            BaseOutMode baseOutMode = new BaseOutMode();
            baseOutMode.domain = "SESSION_END";
            baseOutMode.type = "MUSIC_SHOW";
            baseOutMode.originType = musicSession.domain;
            baseOutMode.originCode = musicSession.sessionCode;
            String answer;
            String tts;
            // SEARCH_ARTIST fills the template with the artist. SEARCH_SONG uses artist and song
            // when the artist is non-empty, otherwise only the song. Any other intent uses fixed
            // strings, where answer and tts come from different sources.
            if ("SEARCH_ARTIST".equals(musicSession.intent)) {
                answer = DataTool.formatString(
                        PreferenceConstants.getPreference("music_search_artist_tts"),
                        musicSession.artist);
                tts = DataTool.formatString(
                        PreferenceConstants.getPreference("music_search_artist_tts"),
                        musicSession.artist);
            } else if ("SEARCH_SONG".equals(musicSession.intent)) {
                // artist must not be null on this path, because equals is called on it.
                if (!musicSession.artist.equals("")) {
                    answer = DataTool.formatString(
                            PreferenceConstants.getPreference("music_search_artist_song_tts"),
                            musicSession.artist, musicSession.song);
                    tts = DataTool.formatString(
                            PreferenceConstants.getPreference("music_search_artist_song_tts"),
                            musicSession.artist, musicSession.song);
                } else {
                    answer = DataTool.formatString(
                            PreferenceConstants.getPreference("music_search_tts"),
                            musicSession.song);
                    tts = DataTool.formatString(
                            PreferenceConstants.getPreference("music_search_tts"),
                            musicSession.song);
                }

            } else {
                answer = PreferenceConstants.sessionStringFoundSong;
                tts = PreferenceConstants.getPreference("music_search");
            }

            JSONObject data = new JSONObject();
            // Unlike answer and tts, artist and song are checked for null and empty here before
            // being added.
            if (musicSession.artist != null && !musicSession.artist.equals("")) {
                musicSession.putStringIfNotEmpty(data, "artist", musicSession.artist);
            }
            if (musicSession.song != null && !musicSession.song.equals("")) {
                musicSession.putStringIfNotEmpty(data, "title", musicSession.song);
            }
            musicSession.putStringIfNotEmpty(data, "answer", answer);
            musicSession.putStringIfNotEmpty(data, "tts", tts);

            JSONObject resultData = new JSONObject();
            // musicSize is the number of input items, for example 10 tracks gives "10", and it
            // matches the entries appended to musicData one per item.
            musicSession.putStringIfNotEmpty(resultData, "musicSize", String.valueOf(infos.size()));
            musicSession.putJson(resultData, "musicData", musicData);
            musicSession.putJson(data, "result", resultData);
            baseOutMode.data = data;

            musicSession.outputProtocol(baseOutMode.toString(), musicSession.domain, musicSession.sessionCode);
            // In MusicSession, release also clears the player and drops this listener from the
            // session.
            musicSession.release();
        } else {

            // With null or empty results, answer and tts start empty. For intents other than
            // SEARCH_ARTIST and SEARCH_SONG, tts stays empty while answer takes a fixed string.
            JSONObject data = new JSONObject();
            String answer = "";
            String tts = "";
            if ("SEARCH_ARTIST".equals(musicSession.intent)) {
                tts = DataTool.formatString(
                        PreferenceConstants.getPreference("music_search_artist_not_found_tts"),
                        musicSession.artist);
                answer = tts;
            } else if ("SEARCH_SONG".equals(musicSession.intent)) {
                tts = DataTool.formatString(
                        PreferenceConstants.getPreference("music_search_song_not_found_tts"),
                        musicSession.song);
                answer = tts;
            } else {
                answer = PreferenceConstants.sessionStringSearchNoSong;
            }

            BaseOutMode baseOutMode = new BaseOutMode();
            baseOutMode.domain = "SESSION_END";
            baseOutMode.type = "TALK_SHOW";
            baseOutMode.originType = musicSession.domain;
            baseOutMode.originCode = musicSession.sessionCode;

            musicSession.putStringIfNotEmpty(data, "answer", answer);
            musicSession.putStringIfNotEmpty(data, "tts", tts);

            // An error is reported only when present with a nonzero code, stored as a string under
            // the key named by errorCodeKey.
            if (error != null && error.code != 0) {
                musicSession.putStringIfNotEmpty(data, PreferenceConstants.errorCodeKey, String.valueOf(error.code));
            }
            baseOutMode.data = data;
            baseOutMode.originType = musicSession.domain;

            musicSession.outputProtocol(baseOutMode.toString(), musicSession.domain, musicSession.sessionCode);
            musicSession.release();
        }
    }
}
