/*
 * Handles music requests in three ways. A billboard request becomes a WEB_SHOW end message built
 * from the input's vendor, keyword and url. Input that already carries musicData is sent straight
 * away as a MUSIC_SHOW message. Otherwise a waiting message is sent and the RecordModel player is
 * queried, and MusicSearchCallback produces the final message. When uiHandleFlag is set, the input
 * is answered with a UI_HANDLE_SHOW message instead. setPlayer must be called before any path that
 * searches or releases, since both use the player, and the intent, artist and song fields are
 * shared with the callback.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.ListResultListener;
import cn.gardario.vui.interfaces.RecordModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicSession extends BaseSession {
    /**
     * Besides the music domain, local, unknown and error inputs are accepted; putMode answers
     * those with a generic unknown reply.
     */
    private static final String[] domains = new String[] { "cn.gardario.music", "DOMAIN_LOCAL",
            "UNKNOWN", "DOMAIN_ERROR" };

    private RecordModel musicPlayer;

    /**
     * Created together with this session so the callback can read intent, artist and song; release
     * sets it to null.
     */
    private ListResultListener searchListener = new MusicSearchCallback(this);

    /**
     * Set from the input before a search starts, and read by MusicSearchCallback when the results
     * arrive.
     */
    String artist;
    String song;
    String intent;

    @Override
    public String getModeDomain() {
        return "MusicSession";
    }

    @Override
    public void putMode(InputMode inMode) {
        LogUtil.d("MusicSession", "putMode: inMode " + inMode);
        domain = "cn.gardario.music";
        // The cast happens before the domain check, so every input routed here must be a
        // MusicInputMode, including those from the other accepted domains.
        MusicInputMode musicInMode = (MusicInputMode) inMode;
        // The input code serves both as the intent read by the callback and as the session code.
        intent = musicInMode.code;
        sessionCode = musicInMode.code;

        if ("cn.gardario.music".equals(inMode.domain)) {

            loadMode(inMode);

            if ("SEARCH_BILLBOARD".equals(musicInMode.code)) {
                BaseOutMode baseOutMode = new BaseOutMode();
                baseOutMode.domain = "SESSION_END";
                baseOutMode.type = "WEB_SHOW";
                baseOutMode.originType = domain;
                baseOutMode.originCode = sessionCode;

                JSONObject data = new JSONObject();
                String answer = null;
                // A null or empty text falls back to the music_search_new_song preference.
                if (musicInMode.getText() != null && !"".equals(musicInMode.getText())) {
                    answer = musicInMode.getText();
                } else {
                    answer = PreferenceConstants.getPreference("music_search_new_song");
                }
                putStringIfNotEmpty(data, "answer", answer);
                putStringIfNotEmpty(data, "tts", answer);

                JSONObject result = new JSONObject();
                putStringIfNotEmpty(result, "vendor", musicInMode.vendor);
                putStringIfNotEmpty(result, "domain", musicInMode.domain);
                putStringIfNotEmpty(result, "keyword", musicInMode.keyword);
                putStringIfNotEmpty(result, "url", musicInMode.url);
                putJson(data, "result", result);
                baseOutMode.data = data;

                outputProtocol(baseOutMode.toString(), domain, sessionCode);
                release();
            } else {
                // When uiHandleFlag is true, no search runs and buildUiResult supplies the final
                // message.
                if (!uiHandleFlag) {
                    // Input that already carries musicData is answered at once through
                    // sendXiamiMusic, which releases the session.
                    if (musicInMode.musicData != null) {
                        String answer = null;
                        if ("SEARCH_ARTIST".equals(musicInMode.code)) {
                            artist = musicInMode.artist;
                            answer = DataTool.formatString(
                                    PreferenceConstants.getPreference("music_searching_artist_tts"),
                                    artist);
                        } else if ("SEARCH_RANDOM".equals(musicInMode.code)) {
                            answer = PreferenceConstants
                                    .getPreference("music_searching_tts");
                            // SEARCH_RANDOM also starts a query for 10 items here, and
                            // searchListener receives its results.
                            musicPlayer.queryById(10, searchListener);
                        } else if ("SEARCH_SONG".equals(musicInMode.code)) {
                            song = musicInMode.song;
                            artist = musicInMode.artist;
                            answer = DataTool.formatString(
                                    PreferenceConstants.getPreference("music_searching_song_tts"),
                                    song);
                        }

                        // answer stays null when the code is none of the three search codes.
                        sendXiamiMusic(answer, musicInMode.musicData, musicInMode.sourceName);
                    } else {
                        System.out.println("-----------xiamiMusicData null--------------");
                        // 发送连接语
                        WaitingOutMode baseOutMode = new WaitingOutMode();
                        baseOutMode.domain = "SESSION_SHOW";
                        baseOutMode.originType = domain;
                        baseOutMode.originCode = sessionCode;

                        if ("SEARCH_ARTIST".equals(musicInMode.code)) {
                            artist = musicInMode.artist;
                            baseOutMode.ttsAnswer = DataTool.formatString(
                                    PreferenceConstants.getPreference("music_searching_artist_tts"),
                                    artist);
                            outputProtocol(baseOutMode.toString(), domain, sessionCode);
                            // queryByType receives the artist as its search term.
                            musicPlayer.queryByType(artist, 10, searchListener); // 搜索结果为10条

                        } else if ("SEARCH_RANDOM".equals(musicInMode.code)) {
                            baseOutMode.ttsAnswer = PreferenceConstants.sessionStringSearchingSong;
                            outputProtocol(baseOutMode.toString(), domain, sessionCode);
                            musicPlayer.queryById(10, searchListener);

                        } else if ("SEARCH_SONG".equals(musicInMode.code)) {
                            song = musicInMode.song;
                            artist = musicInMode.artist;
                            String album = musicInMode.album;
                            baseOutMode.ttsAnswer = DataTool.formatString(
                                    PreferenceConstants.getPreference("music_searching_song_tts"),
                                    song);
                            outputProtocol(baseOutMode.toString(), domain, sessionCode);
                            // Song searches filter by song, artist and album together.
                            musicPlayer.queryByFilters(song, artist, album, 10, searchListener);
                        } else {
                            // Codes other than the three search codes end the session at once with
                            // a pick from the unknown_tts preference.
                            BaseOutMode endOutMode = new BaseOutMode();
                            endOutMode.domain = "SESSION_END";
                            endOutMode.type = "TALK_SHOW";
                            endOutMode.originType = domain;
                            endOutMode.originCode = sessionCode;
                            JSONObject data = new JSONObject();
                            String answer = PreferenceConstants.pickRandomItem(
                                    PreferenceConstants.getPreference("unknown_tts"));
                            putStringIfNotEmpty(data, "answer", answer);
                            putStringIfNotEmpty(data, "tts", answer);
                            endOutMode.data = data;
                            outputProtocol(endOutMode.toString(), domain, sessionCode);
                            release();
                        }
                    }
                } else {
                    BaseOutMode baseOutMode = buildUiResult(musicInMode);
                    outputProtocol(baseOutMode.toString(), domain, sessionCode);
                    release();
                }

            }
        } else {
            // Inputs from the other accepted domains get a TALK_SHOW end message whose originType
            // is the input's own domain. Answer and tts each call pickRandomItem separately, and
            // the session is not released.
            BaseOutMode baseOutMode = new BaseOutMode();
            baseOutMode.domain = "SESSION_END";
            baseOutMode.type = "TALK_SHOW";
            baseOutMode.originType = inMode.domain;
            baseOutMode.originCode = sessionCode;

            JSONObject data = new JSONObject();
            putStringIfNotEmpty(data, "answer",
                    PreferenceConstants.pickRandomItem(PreferenceConstants.getPreference("unknown_tts")));
            putStringIfNotEmpty(data, "tts",
                    PreferenceConstants.pickRandomItem(PreferenceConstants.getPreference("unknown_tts")));
            baseOutMode.data = data;
            outputProtocol(baseOutMode.toString(), domain, sessionCode);
        }
    }

    /**
     * Builds the reply for a UI-handled input: the text becomes answer and tts, and keyword,
     * artist and song go into a result object only when non-empty.
     */
    private BaseOutMode buildUiResult(MusicInputMode inMode) {
        BaseOutMode baseOutMode = new BaseOutMode();
        baseOutMode.domain = "SESSION_END";
        baseOutMode.type = "UI_HANDLE_SHOW";
        baseOutMode.originType = domain;
        baseOutMode.originCode = sessionCode;
        JSONObject data = new JSONObject();
        String answer = null;
        if (inMode.getText() != null && !"".equals(inMode.getText())) {
            answer = inMode.getText();
        }
        putStringIfNotEmpty(data, "answer", answer);
        putStringIfNotEmpty(data, "tts", answer);

        JSONObject resultData = new JSONObject();
        if (inMode.keyword != null && !"".equals(inMode.keyword)) {
            putStringIfNotEmpty(resultData, "keyword", inMode.keyword);
        }
        if (inMode.artist != null && !"".equals(inMode.artist)) {
            putStringIfNotEmpty(resultData, "artist", inMode.artist);
        }
        if (inMode.song != null && !"".equals(inMode.song)) {
            putStringIfNotEmpty(resultData, "song", inMode.song);
        }
        // result is attached only when at least one of those fields was added.
        if (resultData != null && resultData.length() > 0) {
            putJson(data, "result", resultData);
        }
        baseOutMode.data = data;

        return baseOutMode;
    }

    /**
     * Appends one track object to the array; MusicSearchCallback calls it once per search result.
     */
    void appendTrack(JSONArray musicData, final JSONObject track) {
        musicData.put(track);
    }

    @Override
    public boolean accepts(InputMode inMode) {
        for (String dm : domains) {
            if (inMode.domain.equals(dm)) {
                return true;
            }
        }

        return false;
    }

    public void setPlayer(RecordModel player) {
        this.musicPlayer = player;
    }

    /**
     * Sends supplied track data as a MUSIC_SHOW end message tagged with musicType xiami and the
     * source name, then releases the session.
     */
    private void sendXiamiMusic(String answer, JSONArray musicData, String sourceName) {
        LogUtil.d("MusicSession", "praseXiamiMusicData: answer " + answer + ", data " + musicData + ",sourceName " + sourceName);
        BaseOutMode baseOutMode = new BaseOutMode();
        baseOutMode.domain = "SESSION_END";
        baseOutMode.type = "MUSIC_SHOW";
        baseOutMode.originType = domain;
        baseOutMode.originCode = sessionCode;

        JSONObject data = new JSONObject();
        putStringIfNotEmpty(data, "answer", answer);
        putStringIfNotEmpty(data, "tts", answer);

        JSONObject resultData = new JSONObject();
        putStringIfNotEmpty(resultData, "musicType", "xiami");
        // musicSize is the array length, for example a three-element musicData gives "3".
        putStringIfNotEmpty(resultData, "musicSize", String.valueOf(musicData.length()));

        putJson(resultData, "musicData", musicData);
        putStringIfNotEmpty(resultData, "sourceName", sourceName);
        putJson(data, "result", resultData);
        baseOutMode.data = data;

        outputProtocol(baseOutMode.toString(), domain, sessionCode);
        release();
    }

    /**
     * The base release runs first and then the player is cleared, so musicPlayer must be set by
     * this point; the listener is dropped afterwards.
     */
    @Override
    public void release() {
        LogUtil.d("MusicSession", "release");
        super.release();
        musicPlayer.clear();
        searchListener = null;
    }
}
