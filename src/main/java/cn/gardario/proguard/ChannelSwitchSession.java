/*
 * Turns a cn.gardario.setting.tv request into one SESSION_END output and releases the session at
 * once. putMode copies the request's code, time and value and builds a JSON with operator, time
 * and value; the operands go under channel with type CHANNEL_SWITCH_SHOW for ACT_OPEN_CHANNEL,
 * otherwise under operands with type SETTING_SHOW. accepts admits only that one domain.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

public class ChannelSwitchSession extends BaseSession {

    public String operationTime;

    public String operationValue;

    private static final String[] localDomains = { "cn.gardario.setting.tv" };

    @Override
    public boolean accepts(InputMode inputMode) {
        boolean result = false;
        for (String domain : localDomains) {
            if (domain.equals(inputMode.domain)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void putMode(InputMode inputMode) {
        LogUtil.i("ChannelSwitch", "ChannelSwitchSession...putMode");
        // domain takes each input's domain before the check, so an input that is not handled still
        // changes it.
        domain = inputMode.domain;
        if ("cn.gardario.setting.tv".equals(inputMode.domain)) {
            loadMode(inputMode);
            ChannelSwitchMessage mode = (ChannelSwitchMessage) inputMode;
            sessionCode = mode.code;
            operationTime = mode.operationTime;
            operationValue = mode.operationValue;

            BaseOutMode modeOut = new BaseOutMode();
            modeOut.domain = "SESSION_END";
            modeOut.originType = domain;
            modeOut.originCode = sessionCode;
            JSONObject expectData = new JSONObject();
            putStringIfNotEmpty(expectData, "operator", mode.operator);
            putStringIfNotEmpty(expectData, "time", operationTime);
            putStringIfNotEmpty(expectData, "value", operationValue);
            modeOut.data = expectData;
            if ("ACT_OPEN_CHANNEL".equals(mode.operator)) {
                modeOut.type = "CHANNEL_SWITCH_SHOW";
                putStringIfNotEmpty(expectData, "channel", mode.operands);
            } else {
                modeOut.type = "SETTING_SHOW";
                putStringIfNotEmpty(expectData, "operands", mode.operands);
            }
            outputProtocol(modeOut.toString(), domain, sessionCode);
            release();
        }
    }

}
