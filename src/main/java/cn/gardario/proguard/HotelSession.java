/*
 * Turns a "cn.gardario.hotel" input mode into one display message and hands it to outputProtocol
 * together with the domain and session code. putMode copies the input text into answer and tts and
 * nests the city, location, dates and ratings under result. accepts decides by exact match against
 * the domains table. The session stays open after output, since putMode never calls release.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

public class HotelSession extends BaseSession {

    private static final String[] domains = new String[] {
        "cn.gardario.hotel"
    };

    @Override
    public void putMode(InputMode inMode) {
        domain = "cn.gardario.hotel";
        // Inputs from any other domain only change the domain field set just above and produce no
        // output.
        if ("cn.gardario.hotel".equals(inMode.domain)) {
            loadMode(inMode);
            HotelInputMode hotelInMode = (HotelInputMode) inMode;
            sessionCode = hotelInMode.code;

            JSONObject data = new JSONObject();
            putStringIfNotEmpty(data, "answer", hotelInMode.getText());
            putStringIfNotEmpty(data, "tts", hotelInMode.getText());

            JSONObject result = new JSONObject();
            putStringIfNotEmpty(result, "city", hotelInMode.city);
            putStringIfNotEmpty(result, "location", hotelInMode.location);
            putStringIfNotEmpty(result, "checkinDate", hotelInMode.checkinDate);
            putStringIfNotEmpty(result, "checkoutDate", hotelInMode.checkoutDate);
            putStringIfNotEmpty(result, "ratings", hotelInMode.ratings);
            putJson(data, "result", result);

            BaseOutMode baseOutMode = new BaseOutMode();
            baseOutMode.domain = "SESSION_SHOW";
            baseOutMode.type = "HOTEL_SHOW";
            baseOutMode.originType = domain;
            baseOutMode.originCode = sessionCode;
            baseOutMode.data = data;
            outputProtocol(baseOutMode.toString(), domain, sessionCode);
        }
    }

    @Override
    public boolean accepts(InputMode inMode) {
        // inMode.domain must not be null here, because equals is called on it.
        for (String dm : domains) {
            if (inMode.domain.equals(dm)) {
                return true;
            }
        }

        return false;
    }
}
