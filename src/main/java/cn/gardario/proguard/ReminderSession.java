/*
 * Runs a two-step reminder dialogue. A note input is shown as a NOTE_SHOW card with ok and cancel
 * callbacks, and the later DOMAIN_LOCAL reply ends the session with a confirmation or a
 * cancellation message. Recognizer input while the session is open is sent back as a question in a
 * TALK_SHOW message. The time, content and repeat fields carry the reminder between these calls;
 * putMode assigns only content, so time and repeat stay empty strings.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;

import org.json.JSONObject;

public class ReminderSession extends BaseSession {

    /**
     * DOMAIN_RECOGNIZER and DOMAIN_LOCAL let the session receive the spoken follow-up and the
     * card's callbacks; UNKNOWN is accepted but produces no output in putMode.
     */
    private static final String[] domains = new String[] { "cn.gardario.note",
            "DOMAIN_RECOGNIZER", "DOMAIN_LOCAL",
            "UNKNOWN", };

    private String time = "";
    private String content = "";
    private String repeat = "";

    /**
     * needCard true builds the first-step card with callbacks and the reminder_create_tts text;
     * false gives the reminder_creating_tts text used after confirmation.
     */
    private JSONObject buildReminderResult(String time, String repeat, String content, boolean needCard) {
        JSONObject data = new JSONObject();
        JSONObject result = new JSONObject();

        String answer = "";
        putStringIfNotEmpty(result, "time", time);
        putStringIfNotEmpty(result, "repeat", repeat);
        putStringIfNotEmpty(result, "content", content);
        // The confirmation card carries callback protocols whose service is DOMAIN_LOCAL, which
        // come back here as LocalMode.
        if (needCard) {
            // 需要确认时附带确定/取消的回调协议
            putStringIfNotEmpty(
                    result,
                    "onOK",
                    "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"\u786e\u5b9a\"}");
            putStringIfNotEmpty(
                    result,
                    "onCancel",
                    "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"\u53d6\u6d88\" }");
            answer = PreferenceConstants.getPreference("reminder_create_tts");
        } else {
            answer = PreferenceConstants.getPreference("reminder_creating_tts");
        }
        putStringIfNotEmpty(data, "answer", answer);
        putStringIfNotEmpty(data, "tts", answer);
        putJson(data, "result", result);
        return data;
    }

    private void showReminder(String time, String repeat, String content) {
        BaseOutMode baseOutMode = new BaseOutMode();
        baseOutMode.domain = "SESSION_SHOW";
        baseOutMode.type = "NOTE_SHOW";
        baseOutMode.originType = domain;
        // No originCode is set on this card, unlike the SESSION_END messages.
        baseOutMode.data = buildReminderResult(time, repeat, content, true);
        outputProtocol(baseOutMode.toString(), domain, sessionCode);
    }

    @Override
    public void putMode(InputMode inMode) {
        LogUtil.d("ReminderSession", "putMode----------");
        // domain is set before the check, so it is also the originType for local and recognizer
        // replies.
        domain = "cn.gardario.note";
        if ("cn.gardario.note".equals(inMode.domain)) {
            loadMode(inMode);
            NoteInputMode noteInMode = (NoteInputMode) inMode;
            sessionCode = noteInMode.code;
            content = noteInMode.content;
            // The first card passes null for time and repeat instead of the stored fields.
            showReminder(null, null, content);
        } else if ("DOMAIN_LOCAL".equals(inMode.domain)) {
            // DOMAIN_LOCAL input must be a LocalMode, since it is cast without a check.
            LocalMode localInMode = (LocalMode) inMode;
            BaseOutMode baseOutMode = new BaseOutMode();
            baseOutMode.domain = "SESSION_END";
            baseOutMode.originType = domain;
            baseOutMode.originCode = sessionCode;
            // Type 0 is handled as the confirmation reply. Any other type shows the card again
            // from the stored fields without ending the session.
            switch (localInMode.getType()) {
                case 0:
                    // getConfirm() must not be null here; a value other than ok or cancel sends
                    // nothing but still releases the session.
                    if (localInMode.getConfirm().equals("ok")) {
                        baseOutMode.type = "REMINDER_OK";
                        baseOutMode.data = buildReminderResult(time, repeat, content, false);
                        outputProtocol(baseOutMode.toString(), domain, sessionCode);
                    } else if (localInMode.getConfirm().equals("cancel")) {
                        baseOutMode.type = "REMINDER_CANCEL";
                        JSONObject data = new JSONObject();
                        putStringIfNotEmpty(data, "answer",
                                PreferenceConstants.getPreference("cancel_operation_tts"));
                        putStringIfNotEmpty(data, "tts",
                                PreferenceConstants.getPreference("cancel_operation_tts"));
                        baseOutMode.data = data;
                        outputProtocol(baseOutMode.toString(), domain, sessionCode);
                    }
                    release();
                    break;
                default:
                    showReminder(time, repeat, content);
                    break;
            }
        } else if ("DOMAIN_RECOGNIZER".equals(inMode.domain)) {
            BaseOutMode baseOutMode = new BaseOutMode();
            baseOutMode.domain = "SESSION_SHOW";
            baseOutMode.type = "TALK_SHOW";
            baseOutMode.originType = domain;
            JSONObject data = new JSONObject();
            // The recognized text goes under question; no answer or tts is set, and the session
            // stays open.
            putStringIfNotEmpty(data, "question", inMode.text);
            baseOutMode.data = data;
            LogUtil.d("ReminderSession", " ReminderSession :-----" + inMode.text);
            outputProtocol(baseOutMode.toString(), domain, sessionCode);
        }
    }

    @Override
    public boolean accepts(InputMode inMode) {
        // inMode.domain must not be null, because equals is called on it.
        for (String dm : domains) {
            if (inMode.domain.equals(dm)) {
                return true;
            }
        }
        return false;
    }
}
