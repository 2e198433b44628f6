/*
 * Turns a train or flight query into one output protocol message: putMode copies the request into
 * session fields, resolves blank or CURRENT_CITY ends from the stored default city, and picks a
 * web page, UI-handle or error output through the create* builders. When no default city is stored
 * and a location fix is needed, it emits a waiting prompt and asks locationOperate for a fix.
 * TripLocationListener then reads and fills these same package-private fields, sends the final
 * output and releases the session, so putMode leaves it open on that path. On every other path
 * putMode calls outputProtocol and then release.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainFlightSession extends BaseSession {

    /**
     * Departure city. A null value here is what TripLocationListener fills with the located city.
     */
    String origin;
    String destination;
    /**
     * Either "TRAIN" or "FLIGHT", set by putMode; TripLocationListener branches on it to pick the
     * output builder.
     */
    String sessionType;

    /**
     * Copied from the request on each putMode and passed on to the answer text and the UI-handle
     * result.
     */
    String startDate;
    String startTime;
    private String returnDate;
    /**
     * Return date for flights, set only when the request has a non-empty back date; a non-null
     * value makes createTripResult build a round-trip URL.
     */
    String extraInfo;

    /**
     * Text placed under the answer key of the output; putMode either takes it from the request or
     * builds it from the resolved cities.
     */
    String answerText;
    /**
     * Sort key from a flight request, mapped to a numeric code by buildFlightListUrl.
     */
    String flightExtra;

    /**
     * Page URL copied from the request; only createWebShowAnswer reads it, for keepAlive replies.
     */
    private String url;
    /**
     * Recomputed on each putMode: true when a non-empty default city is stored. It decides between
     * answering at once and waiting for a location fix.
     */
    private boolean hasLocalCity;
    /**
     * accepts matches input domains against this list exactly.
     */
    private static final String[] SUPPORTED_DOMAINS = new String[]{
                    "cn.gardario.train", "DOMAIN_RECOGNIZER", "DOMAIN_LOCAL", "UNKNOWN",
                    "cn.gardario.flight"};

    private LocationModel locationOperate;

    /**
     * Bound to this session at construction and handed to requestLocation; it writes back into
     * origin, destination and answerText.
     */
    private ILocationListener locationListener = new TripLocationListener(this);

    /**
     * Builds the flight list page URL with both city names URL-encoded as UTF-8. A null backDate
     * gives a one-way URL carrying a numeric sort code; any other value gives a round-trip URL
     * with the return date and no sort. An empty backDate is not null, so it still yields a
     * round-trip URL.
     */
    public static String buildFlightListUrl(String from, String to, String date,
                    String backDate, String sort) {
        String ret = null;
        String fromURLEncoded = null;
        String toURLEncoded = null;
        try {
            fromURLEncoded = URLEncoder.encode(from, "utf-8");
            toURLEncoded = URLEncoder.encode(to, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the encoded names stay null and String.format writes the text
            // "null" into the URL.
            e.printStackTrace();
        }
        // 排序参数：价格由低到高 1，价格由高到低 3，起飞时间由早到晚 2，起飞时间由晚到早 4
        int sortInt = 1;
        // Any sort value not listed, including null, keeps code 1. For example "DEPART_TIME_DESC"
        // gives 4, and the one-way URL then ends with sort=4.
        if("PRICE_ASC".equals(sort)){
            sortInt = 1;
        }else if("PRICE_DESC".equals(sort)){
            sortInt =3;
        }else if("DEPART_TIME_ASC".equals(sort)){
            sortInt =2;
        }else if("DEPART_TIME_DESC".equals(sort)){
            sortInt =4;
        }
        if(backDate == null){
            ret = String.format("http://touch.qunar.com/flightList.jsp?flightType=oneWay&startCity=%1$s&destCity=%2$s&startDate=%3$s&sort=%4$d",
                            fromURLEncoded, toURLEncoded, date, sortInt);
        }else{
            ret = String.format("http://touch.qunar.com/h5/flight/flightlist?startCity=%1$s&destCity=%2$s&startDate=%3$s&backDate=%4$s&flightType=roundWay",
                            fromURLEncoded, toURLEncoded, date, backDate);
        }
        return ret;
    }

    /**
     * Builds the flight answer as {answer, result:{url}}. The cities are encoded here only to log
     * them and to check that encoding worked. If either encoding fails, url stays null and,
     * because org.json drops a key put with null, the result has no url entry.
     */
    private JSONObject buildTrainAnswer(String from, String to, String date, String backDate, String sort, String answer) {
        String fromQ = null;
        String toQ = null;
        try {
            fromQ = URLEncoder.encode(from, "utf-8");
            toQ = URLEncoder.encode(to, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LogUtil.d("TrainSession", "start:" + from + "  " + fromQ + "  end: " + to + "  " + toQ);

        JSONObject jsonObjAll = new JSONObject();
        String url = null;
        if (fromQ != null && toQ != null) {
            // buildFlightListUrl encodes the cities itself.
            url = buildFlightListUrl(from, to, date, backDate, sort);
        }
        JSONObject jsonObjResult = new JSONObject();
        putJson3(jsonObjResult, "url", url);
        putJson3(jsonObjAll, "answer", answer);
        putJson3(jsonObjAll, "result", jsonObjResult);
        return jsonObjAll;
    }

    /**
     * Returns null when either city is null, and callers turn that into a city error message. The
     * sessionCode argument is not read; originCode comes from the session field. The date argument
     * reaches buildTrainWebUrl as its answer, so putMode passes answerText here and it ends up
     * under the answer key.
     */
    final BaseOutMode createWebShowResult(String domain, String from, String to,
                    String date, String sessionCode) {
        BaseOutMode ret = null;
        if (from == null || to == null) {
            // 出发地或目的地为空
        } else {
            ret = new BaseOutMode();
            ret.domain = "SESSION_END";
            ret.type = "WEB_SHOW";
            ret.originType = domain;
            ret.originCode = this.sessionCode;
            ret.data = buildTrainWebUrl(from, to, date);
        }
        return ret;
    }

    /**
     * Returns null when either city is null, like the other builders. Otherwise data is
     * {result:{start_city, destination, start_date, start_time, return_date}}. A null start time
     * or return date leaves that key out, because org.json drops a key put with null. Train
     * requests always pass null as the return date.
     */
    final BaseOutMode createUiHandleResult(String domain, String from, String to, String date, String startTime, String backDate) {
        BaseOutMode ret = null;
        if (from == null || to == null) {
            // 出发地或目的地为空
        } else {
            ret = new BaseOutMode();
            ret.domain = "SESSION_END";
            ret.type = "UI_HANDLE_SHOW";
            ret.originType = domain;
            ret.originCode = this.sessionCode;
            JSONObject result = new JSONObject();
            putJson3(result, "start_city", from);
            putJson3(result, "destination", to);
            putJson3(result, "start_date", date);
            putJson3(result, "start_time", startTime);
            putJson3(result, "return_date", backDate);
            JSONObject ext = new JSONObject();
            putJson3(ext, "result", result);
            ret.data = ext;
        }
        return ret;
    }

    /**
     * Builds a two-station train list URL from the encoded station names and wraps it as {answer,
     * result:{url}}. The third parameter is only the answer text; no date goes into the URL.
     */
    private JSONObject buildTrainWebUrl(String start, String end,
                    String answer) {
        String startQ = null;
        String endQ = null;
        try {
            startQ = URLEncoder.encode(start, "utf-8");
            endQ = URLEncoder.encode(end, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject jsonObjAll = new JSONObject();

        String url = String
                        .format("http://touch.qunar.com/trainList.jsp?searchType=twoStation&startstation=%1$s&endstation=%2$s",
                                        startQ, endQ);

        JSONObject jsonObjResult = new JSONObject();
        putJson3(jsonObjResult, "url", url);

        putJson3(jsonObjAll, "answer", answer);
        putJson3(jsonObjAll, "result", jsonObjResult);

        return jsonObjAll;
    }

    /**
     * Logs and swallows any JSONException so the builders can make several puts in a row; the
     * object is returned either way.
     */
    private JSONObject putJson3(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Used for keepAlive replies. Instead of building a URL, it reuses the url field copied from
     * the request and pairs it with the given answer text.
     */
    private BaseOutMode createWebShowAnswer(String domain, String from, String to, String answer,
                    String sessionCode) {
        BaseOutMode ret = null;
        if (from == null || to == null) {
            // 出发地或目的地为空
        } else {
            ret = new BaseOutMode();
            ret.domain = "SESSION_END";
            ret.type = "WEB_SHOW";
            ret.originType = domain;
            ret.originCode = this.sessionCode;
            JSONObject jsonObjAll = new JSONObject();
            JSONObject jsonObjResult = new JSONObject();
            putJson3(jsonObjResult, "url", url);
            putJson3(jsonObjAll, "answer", answer);
            putJson3(jsonObjAll, "result", jsonObjResult);
            ret.data = jsonObjAll;
        }
        return ret;
    }

    /**
     * Flight result whose data comes from buildTrainAnswer, so backDate chooses between one-way
     * and round-trip, and sort applies only to one-way. originType is taken from the session's
     * domain field.
     */
    final BaseOutMode createTripResult(String from, String to, String date, String backDate,
                    String sort, String answer) {
        BaseOutMode ret = null;
        if (from == null || to == null) {
            // 出发地或目的地为空
        } else {
            ret = new BaseOutMode();
            ret.domain = "SESSION_END";
            ret.type = "WEB_SHOW";
            ret.originType = domain;
            ret.originCode = this.sessionCode;
            ret.data = buildTrainAnswer(from, to, date, backDate, sort, answer);
        }
        return ret;
    }

    @Override
    public void putMode(InputMode mode) {
        super.putMode(mode);

        // Re-read on every input, so a default city stored since the previous input is seen.
        hasLocalCity = (PreferenceConstants.defaultCity != null && !PreferenceConstants.defaultCity
                        .equals(""));
        // Kept for the error and talk messages built later, including those sent from
        // TripLocationListener.
        modeType = String.valueOf(mode.code);
        if ("cn.gardario.train".equals(mode.domain)) {
            loadMode(mode);
            TrainFlightRequest real = (TrainFlightRequest) mode;
            sessionType = "TRAIN";
            startTime = real.startTime;
            startDate = real.startDate;
            returnDate = real.returnDate;
            answerText = real.getText();
            domain = "cn.gardario.train";
            sessionCode = real.code;
            url = real.url;
            // keepAlive replies at once with the request's own url and ends the session. It skips
            // city resolution, so origin and destination here are the raw request values.
            if (keepAlive) {
                answerText = "为您找到从" + real.origin + "到" + real.destination + "的火车 ";
                BaseOutMode out = createWebShowAnswer(mode.domain, real.origin, real.destination, answerText, sessionCode);
                outputProtocol(out.toString(), domain, sessionCode);
                release();
                return;
            }
            // Blank ends become the CURRENT_CITY marker, so the branch below treats them as the
            // current location.
            if (real.origin == null || real.origin.equals("")) {
                real.origin = "CURRENT_CITY";
            }
            if (real.destination == null || real.destination.equals("")) {
                real.destination = "CURRENT_CITY";
            }

            // If both sides are CURRENT_CITY, the first branch leaves origin unset, except for the
            // UI, which takes the marker.
            if (real.destination.equals("CURRENT_CITY") || real.origin.equals("CURRENT_CITY")) {
                // Example with default city 上海, origin 北京 and an empty destination: destination
                // resolves to 上海 and origin stays 北京. With no default city stored, destination is
                // not assigned here, so the location callback can fill it while it is null.
                if (real.destination.equals("CURRENT_CITY")) {
                    origin = real.origin.equals("CURRENT_CITY") && !uiHandleFlag ? null : real.origin;
                    if (hasLocalCity) {
                        destination = PreferenceConstants.defaultCity;
                    }
                } else if (real.origin.equals("CURRENT_CITY")) {
                    destination = real.destination;
                    if (hasLocalCity) {
                        origin = PreferenceConstants.defaultCity;
                    }
                }
                // With a local city the answer text is rebuilt from the resolved cities and the
                // output is sent at once.
                if (hasLocalCity) {
                    answerText = "为您找到" + startDate + "从"
                                                    + origin + "到"
                                                    + destination + "的火车 ";
                    BaseOutMode out = null;
                    if (!uiHandleFlag) {
                        out = createWebShowResult(mode.domain, origin,
                                        destination, answerText, sessionCode);
                    } else {
                        out = createUiHandleResult(mode.domain, origin, destination, startDate, startTime, null);
                    }
                    // A null end makes the builder return null, and an error talk message is sent
                    // instead. For example, when both ends were CURRENT_CITY outside UI mode,
                    // origin was set to null above.
                    if (out == null) {
                        out = TalkOutSession.showTalkMessageWithSessionError(domain,
                                modeType,
                                "SESSION_ERROR_TRIP_CITY_NULL",
                                new String[] { PreferenceConstants.sessionStringTripCityError, sessionCode });
                    }

                    outputProtocol(out.toString(), domain, sessionCode);
                    release();
                } else {
                    // 加入定位请求的等待提示
                    WaitingOutMode waiting = new WaitingOutMode();
                    waiting.ttsAnswer = PreferenceConstants.sessionStringLocationWaiting;
                    waiting.originType = mode.domain;
                    waiting.originCode = mode.code;
                    outputProtocol(waiting.toString(), domain, sessionCode);
                    // No release here: the session stays open until TripLocationListener sends the
                    // result and releases it. locationOperate has to be set by then.
                    locationOperate.requestLocation(locationListener);
                }
            } else {
                // Both ends are named, so the answer goes out at once; the request's own text is
                // kept when it has one.
                origin = real.origin;
                destination = real.destination;
                if (answerText == null) {
                    answerText = "已经为您查询" + startDate + "从"
                                                    + origin + "到"
                                                    + destination + "的火车 ";
                }

                BaseOutMode out = null;

                if (!uiHandleFlag) {
                    out = createWebShowResult(mode.domain, origin, destination,
                                    answerText, sessionCode);
                } else {
                    out = createUiHandleResult(mode.domain, origin, destination, startDate, startTime, null);
                }

                if (out == null) {
                    out = TalkOutSession.showTalkMessageWithSessionError(domain,
                                    modeType,
                                    "SESSION_ERROR_TRIP_CITY_NULL",
                                    new String[] { PreferenceConstants.sessionStringTripCityError, sessionCode });
                }

                outputProtocol(out.toString(), domain, sessionCode);
                release();
            }
        } else if ("cn.gardario.flight".equals(mode.domain)) {
            loadMode(mode);
            TrainFlightRequest real = (TrainFlightRequest) mode;
            sessionType = "FLIGHT";
            startTime = real.startTime;
            startDate = real.startDate;
            returnDate = real.returnDate;
            answerText = real.getText();
            flightExtra = real.sort;
            domain = "cn.gardario.flight";
            sessionCode = real.code;
            url = real.url;

            // A request coded ANSWER already carries its reply: its text is sent as a talk message
            // and the session ends without any search.
            if (this.sessionCode.equals("ANSWER")) {
                BaseOutMode out = TalkOutSession.showTalkMessage(
                                domain,
                                String.valueOf(mode.code),
                                new String[] { real.getText() });
                outputProtocol(out.toString(), domain, sessionCode);
                release();
                return;
            }
            // Only a non-empty back date is kept as the return date.
            if (real.backDate != null && !real.backDate.equals("")) {
                extraInfo = real.backDate;
            }

            LogUtil.d("TrainSession", "origin: " + real.origin + " destination:" + real.destination);
            // Blank or CURRENT_CITY ends become the marker, and the opposite end is copied from
            // the request into its field. The UI fallback below reads those fields when no default
            // city is stored.
            if (real.origin == null || real.origin.equals("")
                            || real.origin.equals("CURRENT_CITY")) {
                real.origin = "CURRENT_CITY";
                destination = real.destination;
            }
            if (real.destination == null || real.destination.equals("")
                            || real.destination.equals("CURRENT_CITY")) {
                real.destination = "CURRENT_CITY";
                origin = real.origin;
            }

            LogUtil.d("TrainSession", "origin: " + origin + " destination:" + destination);
            // Same keepAlive reply as for trains, but it comes after normalisation, so blank ends
            // appear as CURRENT_CITY in the answer text.
            if (keepAlive) {
                answerText = "为您找到从" + real.origin + "到" + real.destination + "的飞机";
                BaseOutMode out = createWebShowAnswer(mode.domain, real.origin, real.destination, answerText, sessionCode);
                outputProtocol(out.toString(), domain, sessionCode);
                release();
                return;
            }
            if (real.origin.equals("CURRENT_CITY")
                            || real.destination.equals("CURRENT_CITY")) {
                // The same resolution rules as the train branch: a known default city replaces the
                // CURRENT_CITY end, and origin is nulled when both ends are the marker outside UI
                // mode.
                if (real.destination.equals("CURRENT_CITY")) {
                    origin = real.origin.equals("CURRENT_CITY") && !uiHandleFlag ? null : real.origin;
                    if (hasLocalCity) {
                        destination = PreferenceConstants.defaultCity;
                    }
                } else if (real.origin.equals("CURRENT_CITY")) {
                    destination = real.destination;
                    if (hasLocalCity) {
                        origin = PreferenceConstants.defaultCity;
                    }
                }

                if (hasLocalCity) {
                    answerText = "已经为您查询" + startDate + origin + "到"
                                                    + destination + "的航班。";
                    BaseOutMode out = null;
                    if (!uiHandleFlag) {
                        // extraInfo is passed as the return date, so a stored back date turns this
                        // into a round-trip URL.
                        out = createTripResult(origin, destination, startDate,
                                        extraInfo, flightExtra, answerText);
                    } else {
                        out = createUiHandleResult(mode.domain, origin,
                                        destination, startDate, startTime, extraInfo);
                    }

                    if (out == null) {
                        out = TalkOutSession.showTalkMessageWithSessionError(domain,
                                        modeType,
                                        "SESSION_ERROR_TRIP_CITY_NULL",
                                        new String[] { PreferenceConstants.sessionStringTripCityError, sessionCode });
                    }

                    outputProtocol(out.toString(), domain, sessionCode);

                    release();
                } else {
                    // With no default city, a plain request waits for a location fix and is
                    // finished by TripLocationListener. A UI request is answered at once, with any
                    // blank end sent as the CURRENT_CITY marker.
                    if (!uiHandleFlag) {
                        // 加入定位请求的等待提示
                        WaitingOutMode waiting = new WaitingOutMode();
                        waiting.ttsAnswer = PreferenceConstants.sessionStringLocationWaiting;
                        waiting.originType = domain;
                        waiting.originCode = sessionCode;
                        outputProtocol(waiting.toString(), domain, sessionCode);

                        locationOperate.requestLocation(locationListener);
                    } else {
                        if (origin == null || "".equals(origin)) {
                            origin = "CURRENT_CITY";
                        }

                        if (destination == null || "".equals(destination)) {
                            destination = "CURRENT_CITY";
                        }
                        BaseOutMode out = createUiHandleResult(mode.domain, origin,
                                        destination, startDate, startTime, extraInfo);
                        outputProtocol(out.toString(), domain, sessionCode);
                        release();
                    }
                }
            } else {
                // Both ends are named: the cities go straight to the builder, together with the
                // request's own answer text.
                origin = real.origin;
                destination = real.destination;
                BaseOutMode out = null;
                if (!uiHandleFlag) {
                    out = createTripResult(origin, destination, startDate, extraInfo, flightExtra, answerText);
                } else {
                    out = createUiHandleResult(mode.domain, origin, destination, startDate, startTime, extraInfo);
                }

                if (out == null) {
                    out = TalkOutSession.showTalkMessageWithSessionError(domain,
                                    modeType,
                                    "SESSION_ERROR_TRIP_CITY_NULL",
                                    new String[] { PreferenceConstants.sessionStringTripCityError, sessionCode });
                }

                outputProtocol(out.toString(), domain, sessionCode);

                release();
            }
        }
    }

    /**
     * Must be set before putMode needs a location fix, since requestLocation is called on it
     * without a null check.
     */
    public void setLocationOperate(LocationModel operate) {
        locationOperate = operate;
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
