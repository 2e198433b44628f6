/*
 * Finishes a TrainFlightSession that was waiting for a location fix. onLocationChanged fills
 * whichever of the session's origin and destination is still null with the located city. It then
 * builds the train or flight output through the session's own builders, sends it and releases the
 * session. A null location sends the location error message instead. onLocationResult does
 * nothing.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

import java.util.List;

class TripLocationListener implements ILocationListener {

    /**
     * The session whose package-private fields are read and written here.
     */
    final TrainFlightSession session;

    TripLocationListener(TrainFlightSession session) {
        this.session = session;
    }

    @Override
    public void onLocationChanged(LocationInfo location, ErrorUtil err) {
        LogUtil.d("TrainSession", "onLocationChanged:info " + location + ",code " + err);

        BaseOutMode out = null;
        if (location != null) {
            String cityName = location.getCity();
            LogUtil.d("TrainSession", "origin: " + session.origin + " destination:" + session.destination);
            // Only null ends are filled, so a city named in the request is kept. When both are
            // null, for example, both become the located city.
            if (session.origin == null) {
                session.origin = cityName;
            }

            if (session.destination == null) {
                session.destination = cityName;
            }


            // Train output reuses the answer text if putMode set one; otherwise the text is built
            // from the resolved cities.
            if (session.sessionType.equals("TRAIN")) {
                if (session.answerText == null) {
                    session.answerText = "已经为您查询" + session.startDate + "从"
                                    + session.origin + "到"
                                    + session.destination + "的火车 ";
                }

                if (!session.uiHandleFlag) {
                    out = session.createWebShowResult("cn.gardario.train", session.origin,
                                    session.destination, session.answerText, session.sessionCode);
                } else {
                    out = session.createUiHandleResult("cn.gardario.train", session.origin, session.destination, session.startDate, session.startTime, session.extraInfo);
                }

                // The error message here carries only the error text, without the session code
                // that putMode adds.
                if (out == null) {
                    out = TalkOutSession.showTalkMessageWithSessionError(session.domain,
                                    session.modeType,
                                    "SESSION_ERROR_TRIP_CITY_NULL",
                                    new String[] { PreferenceConstants.sessionStringTripCityError });
                }

                session.outputProtocol(out.toString(), session.domain, session.sessionCode);
            } else if (session.sessionType.equals("FLIGHT")) {
                if (!session.uiHandleFlag) {
                    out = session.createTripResult(session.origin, session.destination, session.startDate,
                                    session.extraInfo, session.flightExtra, session.answerText);
                } else {
                    out = session.createUiHandleResult("cn.gardario.flight", session.origin, session.destination, session.startDate, session.startTime, session.extraInfo);
                }

                if (out == null) {
                    out = TalkOutSession.showTalkMessageWithSessionError(session.domain,
                                    session.modeType,
                                    "SESSION_ERROR_TRIP_CITY_NULL",
                                    new String[] { PreferenceConstants.sessionStringTripCityError });
                }

                session.outputProtocol(out.toString(), session.domain, session.sessionCode);

            }
        } else {
            // No location: the fixed location error message is sent as a talk message.
            out = TalkOutSession.showTalkMessage(
                            session.domain,
                            session.modeType,
                            new String[] { PreferenceConstants.sessionStringLocationError });
            session.outputProtocol(out.toString(), session.domain, session.sessionCode);
        }
        // Called whether or not a location arrived, ending the session that putMode left open.
        session.release();
    }

    @Override
    public void onLocationResult(List list, ErrorUtil err) {
    }

}
