/*
 * Answers a weather query with one output: a UI hand-off, a weather card built from a result the
 * input already carries, or a plain talk message. For the current city it can instead send a
 * waiting prompt and start an asynchronous location fix or weather fetch. Those paths hand
 * locationListener or weatherListener, both bound to this session, to the injected models and
 * leave the session open. Inputs outside the accepted domains count unsupportedCount down,
 * repeating a hint until the count runs out. release cancels the location request and clears
 * fetched words only when a location wait was started.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationModel;
import cn.gardario.vui.interfaces.StringResultListener;
import cn.gardario.vui.interfaces.WordModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherSession extends BaseSession {

    /**
     * Set once a location fix is requested; release acts on the location and weather models only
     * while it is true.
     */
    private boolean waitingLocation;

    int errorCode = -1;

    /**
     * Passed to fetchWords when the weather of the stored default city must be fetched.
     */
    StringResultListener weatherListener = new WeatherCallback(this);

    /**
     * Passed to requestLocation when the current city is asked for and no default city is stored.
     */
    ILocationListener locationListener = new WeatherLocationListener(this);

    /**
     * Copied from the weather input on each putMode.
     */
    String answerText;
    String resultJson;
    String cityCode;
    String extraText;
    LocationModel locationOperate;

    WordModel weatherOperate;

    /**
     * Hint repeated for unsupported inputs; it stays null until a weather input has set it.
     */
    private String lastHint;

    /**
     * Every listed domain is accepted, but only the weather domain produces an answer.
     */
    private static final String[] SUPPORTED_DOMAINS = new String[]{
                    "cn.gardario.weather", "DOMAIN_RECOGNIZER",
                    "DOMAIN_LOCAL", "UNKNOWN"
    };

    /**
     * The answer doubles as the tts text, a null error is written as code "-1", and errorMsg goes
     * under the server error key.
     */
    JSONObject buildAnswerJson(String answer, ErrorUtil error, String errorMsg) {
        JSONObject json = new JSONObject();
        putStringIfNotEmpty(json, "answer", answer);
        putStringIfNotEmpty(json, "tts", answer);
        int theCode = -1;
        if (error != null) {
            theCode = error.code;
        }
        putStringIfNotEmpty(json, PreferenceConstants.errorCodeKey, String.valueOf(theCode));
        putStringIfNotEmpty(json, PreferenceConstants.serverErrorCodeKey, errorMsg);
        return json;
    }

    /**
     * Parses result as a JSON array and uses its first element as the result object. An empty
     * array makes get(0) throw, so null is returned.
     */
    final JSONObject buildCityWeatherResult(String city, String cityCode, String data, String answerText, String result) {
        JSONObject jObj = new JSONObject();
        putStringIfNotEmpty(new JSONObject(), "cityCode", cityCode);

        JSONArray json = JsonTool.parseToJSONOArray(result);
        try {
            LogUtil.d("WeatherSession", "answer..." + answerText);
            JSONObject dataJson = (JSONObject) json.get(0);
            putStringIfNotEmpty(jObj, "answer", answerText);
            putStringIfNotEmpty(jObj, "tts", answerText);
            putJson(jObj, "result", dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
            jObj = null;
        }

        return jObj;
    }

    /**
     * Sends the input's text and result as a WEATHER_SHOW output and releases the session.
     */
    private void sendWeatherShow(WeatherInfo weatherInfo) {
        BaseOutMode out = new BaseOutMode();
        out.originType = domain;
        out.domain = "SESSION_END";
        out.type = "WEATHER_SHOW";
        out.data = buildWeatherResult(weatherInfo.getText(), weatherInfo.getResult());
        outputProtocol(out.toString(), domain, sessionCode);
        release();
    }

    /**
     * result is parsed as a JSON object and placed under result, beside answer and tts.
     */
    private JSONObject buildWeatherResult(String answer, String result) {
        JSONObject jObj = new JSONObject();
        putStringIfNotEmpty(jObj, "answer", answer);
        putStringIfNotEmpty(jObj, "tts", answer);
        JSONObject json = JsonTool.parseToJSONObject(result);
        putJson(jObj, "result", json);
        return jObj;
    }

    /**
     * extra goes under the server error key, next to the answer and tts text.
     */
    final JSONObject buildAnswerAndExtra(String answer, String extra) {
        JSONObject jObj = new JSONObject();
        putStringIfNotEmpty(jObj, "answer", answer);
        putStringIfNotEmpty(jObj, "tts", answer);
        putStringIfNotEmpty(jObj, PreferenceConstants.serverErrorCodeKey, extra);
        return jObj;
    }

    /**
     * Unlike the other senders it does not release the session; the caller does.
     */
    void sendTalkShow(String text) {
        BaseOutMode out = new BaseOutMode();
        out.originType = domain;
        out.domain = "SESSION_END";
        out.type = "TALK_SHOW";
        JSONObject json = new JSONObject();
        putStringIfNotEmpty(json, "answer", text);
        out.data = json;
        outputProtocol(out.toString(), domain, sessionCode);
    }

    /**
     * Hands the query to the client UI as {result:{service, keyword}}, filled from the domain and
     * the city, then releases.
     */
    private void sendUiHandleShow(String city) {
        BaseOutMode ret = new BaseOutMode();
        ret.domain = "SESSION_END";
        ret.type = "UI_HANDLE_SHOW";
        ret.originType = domain;
        ret.originCode = sessionCode;
        JSONObject json = new JSONObject();
        JSONObject result = new JSONObject();
        putStringIfNotEmpty(result, "service", domain);
        putStringIfNotEmpty(result, "keyword", city);
        putJson(json, "result", result);
        ret.data = json;
        outputProtocol(ret.toString(), domain, sessionCode);
        release();
    }

    @Override
    public String getModeDomain() {
        return "WeatherSession";
    }

    @Override
    public void putMode(InputMode mode) {
        // unsupportedCount is decremented on each rejected input. The hint repeats while it
        // stays positive, and the session ends once it reaches zero.
        super.putMode(mode);

        LogUtil.d("WeatherSession", "Unsupport mTalkUnsupportCount: " + unsupportedCount);
        // The accept check comes first, so accepted inputs of other domains fall through both
        // branches and produce no output. For example, with unsupportedCount at 2 the first
        // rejected input leaves 1 and repeats the hint, and the second leaves 0 and ends.
        if (!accepts(mode)) {
            unsupportedCount--;
            if (unsupportedCount > 0) {
                BaseOutMode out = buildUnsupportedProtocol(lastHint, "可以再说一遍吗");
                outputProtocol(out.toString(), domain, sessionCode);
            } else {
                BaseOutMode out = buildUnsupportedProtocol(PreferenceConstants.unsupportEndShow, "抱歉，还是没听明白");
                outputProtocol(out.toString(), domain, sessionCode);
                release();
            }
        } else if ("cn.gardario.weather".equals(mode.domain)) {

            // From now on a rejected input repeats this hint.
            lastHint = "MUTIPLE_LOCATION";
            loadMode(mode);

            WeatherInfo info = (WeatherInfo) mode;
            cityCode = info.getCityCode();
            domain = mode.domain;
            sessionCode = mode.code;
            answerText = info.getText();
            resultJson = info.getResult();

            // In UI mode the query is passed to the client whenever the input names a city, even
            // CURRENT_CITY.
            if (uiHandleFlag) {
                if (info.getCity() != null) {
                    sendUiHandleShow(info.getCity());
                } else {
                    // No city: the no-city message is sent as a talk message with error code -1,
                    // and the session ends.
                    BaseOutMode out = new BaseOutMode();
                    out.domain = "SESSION_END";
                    out.originType = domain;
                    out.originCode = sessionCode;
                    out.type = "TALK_SHOW";
                    out.data = buildAnswerJson(PreferenceConstants.sessionStringWeatherNoCity, null, null);
                    outputProtocol(out.toString(), domain, sessionCode);
                    release();
                }
            } else {
                if ("CURRENT_CITY".equals(info.getCity())) {
                    // No default city stored: the location is needed first, so the session shows a
                    // waiting prompt and asks for a fix.
                    if (PreferenceConstants.defaultCity == null || (PreferenceConstants.defaultCity.equals(""))) {
                        waitingLocation = true;

                        // 加入定位请求的等待提示
                        WaitingOutMode waiting = new WaitingOutMode();
                        waiting.domain = "SESSION_SHOW";
                        waiting.ttsAnswer = PreferenceConstants.sessionStringWeatherSearching;
                        waiting.originType = mode.domain;
                        outputProtocol(waiting.toString(), domain, sessionCode);

                        // Without a location model the miss is only logged, and the session stays
                        // open with the waiting prompt shown.
                        if (locationOperate != null) {
                            locationOperate.requestLocation(locationListener);
                        } else {
                            TalkOutSession.logNullCheck("WeatherSession", "ILoactionOperate");
                        }

                    } else if (info.getResult() !=  null) {
                        sendWeatherShow(info);
                        release();
                    } else {
                        // 加入天气查询的等待提示
                        WaitingOutMode waiting = new WaitingOutMode();
                        waiting.domain = "SESSION_SHOW";
                        waiting.ttsAnswer = PreferenceConstants.sessionStringWeatherSearching;
                        waiting.originType = mode.domain;
                        waiting.originCode = sessionCode;
                        outputProtocol(waiting.toString(), domain, sessionCode);
                        // Fetches weather for the default city and city code through
                        // weatherListener; the session stays open for that callback.
                        weatherOperate.fetchWords(PreferenceConstants.defaultCity, cityCode, weatherListener);
                    }
                } else {
                    // A named city is answered from the input alone; no request is made.
                    if (info.getResult() !=  null) {
                        sendWeatherShow(info);
                        release();
                    } else {
                        // When the input has no text, the reply is the city name followed by a
                        // fixed notice; a city of 北京 gives 北京天气信息异常.
                        String answer = null;
                        if (info.getText() != null) {
                            answer = info.getText();
                        } else {
                            answer = info.getCity() + "天气信息异常";
                        }
                        sendTalkShow(answer);
                        release();
                    }
                }
            }
        }
    }

    /**
     * Must be set before a current-city query with no default city; otherwise the request is only
     * logged.
     */
    public void setLocationOperate(LocationModel operate) {
        locationOperate = operate;
    }

    /**
     * Must be set before a current-city query with a default city and no result, since fetchWords
     * is called on it without a null check.
     */
    public void setWeatherOperate(WordModel operate) {
        weatherOperate = operate;
    }

    /**
     * Runs the base release first. Then, only when a location wait was started, it cancels the
     * location request and clears fetched words; both models are null-checked.
     */
    @Override
    public void release() {
        super.release();
        if (waitingLocation) {
            if (locationOperate != null) {
                locationOperate.cancel();
            }
            if (weatherOperate != null) {
                weatherOperate.clearWords();
            }
        }
    }

    /**
     * Exact, case-sensitive match of the input domain against SUPPORTED_DOMAINS.
     */
    @Override
    public boolean accepts(InputMode mode) {
        for (String domain : SUPPORTED_DOMAINS) {
            if (mode.domain.equals(domain)) {
                return true;
            }
        }
        return false;
    }
}
