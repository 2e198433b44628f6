/*
 * Handles a device-setting intent. A restart request becomes a confirmation prompt that waits for
 * OK or cancel, while any other operator is sent at once as the final setting message. putMode
 * copies the intent's operator, operands, time and value fields into the handler. The later
 * confirmation reads the settingOperation and displayText stored by the restart branch. A
 * DOMAIN_LOCAL confirm of type 0 always ends the session, and other inputs except recognizer ones
 * end it with the unsupported answer.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.preference.PreferenceConstants;

import org.json.JSONObject;

public class SettingSessionHandler extends BaseSession {

    private String operator;
    private String operands;
    private String time;
    private String timeDelta;
    private String value;
    private String valueDelta;

    private String settingOperation;
    private String displayText;

    /**
     * Read only by accepts; putMode itself handles any domain.
     */
    static final private String[] supportedDomains = {"cn.gardario.setting", "DOMAIN_LOCAL", "UNKNOWN"};

    /**
     * Show-type message carrying the prompt text and the setting fields, plus onOK and onCancel
     * callbacks whose confirm word comes back as a DOMAIN_LOCAL type-0 input.
     */
    private BaseOutMode buildConfirmSession(String confirmStr) {
        BaseOutMode output = new BaseOutMode();
        output.domain = "SESSION_SHOW";
        output.type = "SETTING_CONFIRM";
        output.originCode = sessionCode;
        output.originType = domain;

        JSONObject dataJson = new JSONObject();
        putStringIfNotEmpty(dataJson, "answer", confirmStr);
        putStringIfNotEmpty(dataJson, "operator", operator);
        putStringIfNotEmpty(dataJson, "operands", operands);
        putStringIfNotEmpty(dataJson, "time", time);
        putStringIfNotEmpty(dataJson, "timeDelta", timeDelta);
        putStringIfNotEmpty(dataJson, "value", value);
        putStringIfNotEmpty(dataJson, "valueDelta", valueDelta);
        output.data = dataJson;
        // The callbacks are added after data is assigned; they still appear because data refers to
        // this same JSONObject.
        putStringIfNotEmpty(dataJson, "onOK", "{\"service\":\"" + "DOMAIN_LOCAL" + "\" , " + "\"confirm\":" + "\"ok\" " + ",\"message\":\"确定\"}");

        putStringIfNotEmpty(dataJson, "onCancel", "{\"service\":\"" + "DOMAIN_LOCAL" + "\" , " + "\"confirm\":\"cancel\" " + ", \"message\":\"取消\" }");
        return output;
    }

    /**
     * Session-ending SETTING_SHOW message with the setting fields copied by putMode, used for
     * every operator that needs no confirmation.
     */
    private BaseOutMode buildEndSession() {
        BaseOutMode output = new BaseOutMode();

        output.domain = "SESSION_END";
        output.type = "SETTING_SHOW";
        output.originCode = sessionCode;
        output.originType = domain;

        JSONObject dataJson = new JSONObject();
        putStringIfNotEmpty(dataJson, "operator", operator);
        putStringIfNotEmpty(dataJson, "operands", operands);
        putStringIfNotEmpty(dataJson, "time", time);
        putStringIfNotEmpty(dataJson, "timeDelta", timeDelta);
        putStringIfNotEmpty(dataJson, "value", value);
        putStringIfNotEmpty(dataJson, "valueDelta", valueDelta);
        output.data = dataJson;
        return output;
    }

    @Override
    public void putMode(InputMode mode) {
        // domain is forced on every input, so DOMAIN_LOCAL replies are also tagged with the
        // setting domain.
        domain = "cn.gardario.setting";
        if ("cn.gardario.setting".equals(mode.domain)) {
            loadMode( mode );
            SettingMode speechMode = (SettingMode) mode;
            sessionCode = speechMode.code;
            operator = speechMode.operator;
            operands = speechMode.operands;
            time = speechMode.time;
            timeDelta = speechMode.timeDelta;
            value = speechMode.value;
            valueDelta = speechMode.valueDelta;
            BaseOutMode output = new BaseOutMode();
            // Only ACT_RESTART asks for confirmation and keeps the session open. settingOperation
            // and displayText (重新启动, restart) are kept for the ok reply. ACT_CLOSE and every other
            // operator end the session at once with the same SETTING_SHOW message.
            if ("ACT_RESTART" .equals(operator)) {
                settingOperation = "ACT_RESTART";
                output = buildConfirmSession(PreferenceConstants.sessionStringConfirmRestart);
                displayText = "重新启动";
                outputProtocol(output.toString(), domain, sessionCode);
            } else if ("ACT_CLOSE".equals(operator)) {
                output = buildEndSession();
                outputProtocol(output.toString(), domain, sessionCode);
                release();
            } else {
                output = buildEndSession();
                outputProtocol(output.toString(), domain, sessionCode);
                release();
            }
        } else {
            if ("DOMAIN_LOCAL".equals(mode.domain)) {

                LocalMode mode2 = (LocalMode) mode;
                BaseOutMode output = new BaseOutMode();
                output.domain = "SESSION_END";
                output.originType = domain;
                output.originCode = sessionCode;
                switch (mode2.getType()) {
                    case 0:
                        // ok reports the pending operation with the setting-doing TTS; cancel
                        // sends REMINDER_CANCEL; any other word sends nothing, but all three
                        // release.
                        if (mode2.getConfirm().equals("ok")) {
                            output.type = "SETTING_CONFIRM";
                            JSONObject dataJson = new JSONObject();
                            putStringIfNotEmpty(dataJson, "answer", DataTool.formatString(PreferenceConstants.getPreference("setting_doing_tts"), displayText));
                            putStringIfNotEmpty(dataJson, "tts", DataTool.formatString(PreferenceConstants.getPreference("setting_doing_tts"), displayText));
                            putStringIfNotEmpty(dataJson, "setting_operation", settingOperation);
                            output.data = dataJson;
                            outputProtocol(output.toString(), domain, sessionCode);
                        } else if (mode2.getConfirm().equals("cancel")) {
                            output.type = "REMINDER_CANCEL";
                            JSONObject dataJson = new JSONObject();
                            putStringIfNotEmpty(dataJson, "answer", PreferenceConstants.getPreference("cancel_operation_tts"));
                            putStringIfNotEmpty(dataJson, "tts", PreferenceConstants.getPreference("cancel_operation_tts"));
                            output.data = dataJson;
                            outputProtocol(output.toString(), domain, sessionCode);
                        }
                        release();
                        return;
                    default:
                        break;
                }
            }
            // Recognizer inputs are ignored and leave the session open. Every other input,
            // including a DOMAIN_LOCAL input of a type other than 0, ends with the unsupported
            // answer.
            if (!"DOMAIN_RECOGNIZER".equals(mode.domain)) {
                BaseOutMode output = new BaseOutMode();
                output.domain = "SESSION_END";
                output.originType = domain;
                output.originCode = sessionCode;
                output.type = "cn.gardario.setting";
                JSONObject dataJson = new JSONObject();
                putStringIfNotEmpty(dataJson, "answer", PreferenceConstants.sessionStringUnsupportAnswer);
                output.data = dataJson;
                outputProtocol(output.toString(), domain, sessionCode);
                release();
            }
        }
    }

    /**
     * Exact match of inputMode.domain against supportedDomains; the loop variable shadows the
     * domain field.
     */
    @Override
    public boolean accepts(InputMode inputMode) {
        boolean res = false;
        for (String domain : supportedDomains) {
            if (domain.equals(inputMode.domain)) {
                res = true;
                break;
            }
        }
        return res;
    }
}
