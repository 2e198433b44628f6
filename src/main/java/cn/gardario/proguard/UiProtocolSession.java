/*
 * Echoes each input's protocol string back as a single UI_PROTOCAL_SHOW output under
 * result.protocal, sent without a session code, then ends the session.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

public class UiProtocolSession extends BaseSession {

    @Override
    public void putMode(InputMode mode) {
        LogUtil.d("UIHandleSession", " UIProtocalSession.. putMode..");
        BaseOutMode out = new BaseOutMode();
        out.domain = "SESSION_END";
        out.type = "UI_PROTOCAL_SHOW";
        out.originType = mode.domain;
        out.originCode = mode.code;

        JSONObject data = new JSONObject();
        JSONObject result = new JSONObject();
        putStringIfNotEmpty(result, "protocal", mode.protocol);
        putJson(data, "result", result);
        out.data = data;

        outputProtocol(out.toString(), mode.domain, null);
        LogUtil.d("UIHandleSession", " UIProtocalSession.. putMode.." + out.toString());
        release();
    }

    @Override
    public boolean accepts(InputMode mode) {
        // Every input is accepted, whatever its domain.
        return true;
    }
}
