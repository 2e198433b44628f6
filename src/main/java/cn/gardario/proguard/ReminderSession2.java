/*
 * Drives a reminder confirmation dialogue. A reminder mode stores time, repeat and content and
 * shows them with OK and Cancel commands. A DOMAIN_LOCAL type-0 mode then sends REMINDER_OK or
 * REMINDER_CANCEL and releases the session, while any other DOMAIN_LOCAL type re-shows the same
 * confirmation. A recognizer mode echoes its text as a question, and all outputs carry domain2 and
 * the session code.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;

import org.json.JSONObject;

public class ReminderSession2 extends BaseSession {
    /**
     * Stored by a reminder mode and reused for later confirmations; empty until one arrives.
     */
    private String time = "";
    private String repeat = "";
    private String content = "";
    /**
     * Domain used for every output; putMode sets it at the start of each call, before any branch.
     */
    private String domain2 = "";
    private static final String[] domains = new String[]{"cn.gardario.reminder", "DOMAIN_RECOGNIZER", "DOMAIN_LOCAL", "UNKNOWN"};

    /**
     * Builds the reminder payload. With is2Confirm, the result gains OK and Cancel commands and
     * the confirmation prompt; without it, the creating prompt is used, as in the final
     * REMINDER_OK answer. The same text goes under answer and tts.
     */
    private JSONObject buildReminderResult(String time, String repeat, String content, boolean is2Confirm) {
        JSONObject contactsShow = new JSONObject();
        JSONObject todoJSONObject = new JSONObject();
        String answer = null;
        putStringIfNotEmpty(todoJSONObject, "time", time);
        putStringIfNotEmpty(todoJSONObject, "repeat", repeat);
        putStringIfNotEmpty(todoJSONObject, "content", content);
        if(!is2Confirm) {
            answer = PreferenceConstants.getPreference("reminder_creating_tts");
        } else {
            String onOK = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}";
            putStringIfNotEmpty(todoJSONObject, "onOK", onOK);
            String onCancel = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
            putStringIfNotEmpty(todoJSONObject, "onCancel", onCancel);
            answer = PreferenceConstants.getPreference("reminder_create_tts");
        }

        putStringIfNotEmpty(contactsShow, "answer", answer);
        putStringIfNotEmpty(contactsShow, "tts", answer);
        putJson(contactsShow, "result", todoJSONObject);
        return contactsShow;
    }

    /**
     * Sends the confirmation view as SESSION_SHOW, which leaves the session open for the user's OK
     * or Cancel.
     */
    private void sendReminderShow(String time, String repeat, String content) {
        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_SHOW";
        outMode.type = "REMINDER_SHOW";
        outMode.originType = this.domain2;
        outMode.originCode = this.sessionCode;
        outMode.data = this.buildReminderResult(time, repeat, content, true);
        this.outputProtocol(outMode.toString(), this.domain2, this.sessionCode);
    }

    /**
     * Routes one input mode by domain without calling accepts, so a domain that matches none of
     * the three branches produces no output.
     */
    @Override
    public void putMode(InputMode inputMode) {
        LogUtil.d("ReminderSession", "putMode----------");
        this.domain2 = "cn.gardario.reminder";
        if("cn.gardario.reminder".equals(inputMode.domain)) {
            super.loadMode(inputMode);
            ReminderMode reminderMode = (ReminderMode)inputMode;
            // The mode's code becomes the session code that tags every later output.
            this.sessionCode =  reminderMode.code;
            this.content = reminderMode.content;
            this.time = reminderMode.time;
            this.repeat = reminderMode.repeat;
            this.sendReminderShow(this.time, this.repeat, this.content);
        } else {
            BaseOutMode outMode;
            if("DOMAIN_LOCAL".equals(inputMode.domain)) {
                LocalMode localMode = (LocalMode)inputMode;
                outMode = new BaseOutMode();
                outMode.domain = "SESSION_END";
                outMode.originType = this.domain2;
                outMode.originCode = this.sessionCode;
                switch(localMode.getType()){
                case 0:
                    // Example: confirm ok sends REMINDER_OK with the stored time, repeat and
                    // content but no commands. Any confirm value other than ok or cancel sends
                    // nothing, yet the session is still released below.
                    if(localMode.getConfirm().equals("ok")){
                        outMode.type = "REMINDER_OK";
                        outMode.data = this.buildReminderResult(this.time, this.repeat, this.content, false);
                        this.outputProtocol(outMode.toString(), this.domain2, this.sessionCode);
                    }else if(localMode.getConfirm().equals("cancel")){
                        outMode.type = "REMINDER_CANCEL";
                        JSONObject answerJson = new JSONObject();
                        putStringIfNotEmpty(answerJson, "answer", PreferenceConstants.getPreference("cancel_operation_tts"));
                        putStringIfNotEmpty(answerJson, "tts", PreferenceConstants.getPreference("cancel_operation_tts"));
                        outMode.data = answerJson;
                        this.outputProtocol(outMode.toString(), this.domain2, this.sessionCode);
                    }
                    this.release();
                    break;
                // Any other local type re-shows the pending reminder instead of ending the
                // session.
                default:
                    this.sendReminderShow(this.time, this.repeat, this.content);
                    break;
                }
            } else if("DOMAIN_RECOGNIZER".equals(inputMode.domain)) {
                outMode = new BaseOutMode();
                outMode.domain = "SESSION_SHOW";
                outMode.type = "TALK_SHOW";
                outMode.originType = this.domain2;
                outMode.originCode = this.sessionCode;
                JSONObject questionJson = new JSONObject();
                putStringIfNotEmpty(questionJson, "question", inputMode.text);
                outMode.data = questionJson;
                LogUtil.d("ReminderSession", " ReminderSession :-----" + inputMode.text);
                this.outputProtocol(outMode.toString(), this.domain2, this.sessionCode);
            }

        }
    }

    /**
     * Scans domains for an exact match of the mode's domain; putMode itself has branches for only
     * three of the four listed domains.
     */
    @Override
    public boolean accepts(InputMode inputMode) {
        boolean ret = false;
        String[] acceptedDomains = domains;
        int count = acceptedDomains.length;

        for(int i = 0; i < count; ++i) {
            String s = acceptedDomains[i];
            if(inputMode.domain.equals(s)) {
                ret = true;
                break;
            }
        }

        return ret;
    }
}
