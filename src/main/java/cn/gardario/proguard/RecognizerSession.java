/*
 * Announces the start of recognition. putMode records the input, calls the base putMode, sends a
 * SESSION_BEGIN waiting message with the recognized text as detail and the input domain as
 * originType, then releases. accepts always returns false, so this session never accepts an input
 * by domain.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;

public class RecognizerSession extends BaseSession {

    private InputMode currentMode = null;

    @Override
    public String getModeDomain() {
        return "DOMAIN_RECOGNIZER";
    }

    @Override
    public void putMode(InputMode inMode) {
        LogUtil.d("InitSession", "putMode: mode " + inMode);
        LogUtil.d("InitSession", "---------putMode: mode " + inMode);
        super.putMode(inMode);
        // This field is private to this class, so the base release does not clear it and
        // getCurrentMode still returns the last input.
        currentMode = inMode;
        WaitingOutMode baseOutMode = new WaitingOutMode();
        baseOutMode.domain = "SESSION_BEGIN";
        baseOutMode.ttsAnswer = PreferenceConstants.sessionStringWaiting;
        baseOutMode.detail = inMode.text;
        baseOutMode.originCode = "";
        baseOutMode.originType = inMode.domain;
        outputProtocol(baseOutMode.toString(), null, null);
        LogUtil.d("InitSession", "---------putMode---: mode " + inMode);
        release();
    }

    @Override
    public boolean accepts(InputMode inMode) {
        return false;
    }

    public InputMode getCurrentMode() {
        return currentMode;
    }
}
