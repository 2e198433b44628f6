/*
 * Runs a spoken or typed SMS conversation. putMode receives each input, filters it by domain and
 * by the unsupportedCount allowance, then routes it by domain and by lastProtocolType, which
 * records the last screen shown: a contact list, a number list, a recipient prompt or message
 * entry. Lookups go through the ContactSearch given to setContactOperate. The chosen contact,
 * number and message body are kept in fields, so later list picks, dictated text and
 * ok/cancel/clean confirms build on them. Each step wraps a JSON payload in a BaseOutMode and
 * passes it to outputProtocol with the current domain and sessionId, and finishing steps call
 * release().
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.NumberAttribution;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.ContactSearch;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageSession extends BaseSession {
    /**
     * Domains that accepts() treats as this session's own. Input from any other domain, including
     * MAYBE_SEARCH, DOMAIN_KEY and DOMAIN_RECOGNIZER, fails accepts() and is filtered in putMode
     * before routing.
     */
    private static final String[] supportedDomains = new String[]{"cn.gardario.sms", "DOMAIN_LOCAL", "DOMAIN_HAND_INPUT_CONTENT", "UNKNOWN", "cn.gardario.contact"};
    /**
     * Contact lookup backend. While it is null, every lookup is skipped and logged through
     * TalkOutSession.logNullCheck, and contacts keeps whatever value it held before.
     */
    private ContactSearch contactOperate;
    /**
     * Result of the latest name search. It is kept across inputs so that a later list pick in
     * handleSelection can index into it by position.
     */
    private ArrayList contacts;
    /**
     * contactId, contactName, phoneNumber, phones and photoId hold the recipient. They are filled
     * by whichever step resolved the recipient and read back by buildSmsContentResult,
     * sendCleanContent and buildSmsSendResult.
     */
    private String contactId;
    private String contactName;
    private String phoneNumber;
    /**
     * Numbers of the resolved contact; a number-list pick in handleSelection indexes into this
     * list.
     */
    private ArrayList phones;
    private String photoId;
    private final int stateCount = 1;
    private final int stateIndex = 0;
    /**
     * Taken from the SMS-domain input's code in putMode and sent as originCode and to
     * outputProtocol with each reply.
     */
    private String sessionId;
    /**
     * Message body being assembled; null means nothing has been entered yet. Written by
     * appendMessageContent, buildContactSummary, sendCleanContent and the contact and hand-input
     * branches of putMode.
     */
    private String smsContent;


    public MessageSession() {

    }// end MessageSession()


    /**
     * Builds the payload for a failed lookup. Type 0 means no contact matched and also stores
     * result under extraNameKey; type 1 means the contact has no number. For other types talk
     * stays empty and extra stays null.
     */
    private JSONObject buildNotFoundAnswer(int notFoundType, String result, String onClickData) {
        String talk = "";
        String extra = null;
        String key = null;
        switch (notFoundType) {
            case 0:
                key = result;
                extra = PreferenceConstants.noPersonValue;
                talk = DataTool.formatString(PreferenceConstants.getPreference("contact_not_found_tts"), key);
                break;
            case 1:
                extra = PreferenceConstants.noNumberValue;
                talk = DataTool.formatString(PreferenceConstants.getPreference("contact_not_found_name_tts"), result);
                break;
        }
        JSONObject data = new JSONObject();
        putStringIfNotEmpty(data, "answer", talk);
        putStringIfNotEmpty(data, "tts", talk);
        putStringIfNotEmpty(data, PreferenceConstants.extraInfoKey, extra);
        // key is set only in case 0, so the searched name is recorded only when no contact matched
        // at all.
        if (key != null)
            putStringIfNotEmpty(data, PreferenceConstants.extraNameKey, key);
        return data;
    }


    /**
     * Builds the number-choice payload for one contact: one entry per number with its vendor and
     * attribution text and an onSelected action made from its index, plus the contact's id, name,
     * picture, optional pending content and a cancel action. The spoken prompt is formatted with
     * the name and the number count, so a contact with 3 numbers gives a prompt filled with the
     * name and 3.
     */
    private JSONObject buildMultiNumberAnswer(ArrayList phones2, String contactName2, String photoId2, String content, String contact_id) {
        JSONArray numberInfos = new JSONArray();
        for (int i = 0; i < phones2.size(); i++) {
            String number = ((PhoneNumberInfo) phones2.get(i)).getNumber();
            String names = NumberAttribution.getVendorAndAttribution(number);
            JSONObject info = new JSONObject();
            putStringIfNotEmpty(info, "number", number);
            putStringIfNotEmpty(info, "numberAttribution", names);
            // onSelected is built from the 0-based index i, while handleSelection checks picks
            // against 1 to size and subtracts 1.
            putStringIfNotEmpty(info, "onSelected", PreferenceConstants.buildSelectJson(i));
            putArrayItem(numberInfos, info);
        }
        JSONObject data = new JSONObject();
        putStringIfNotEmpty(data, "answer", PreferenceConstants.sessionStringChooseNumberItem);
        String talk = DataTool.formatString(PreferenceConstants.getPreference("contact_multi_number_tts"), contactName2, Integer.valueOf(phones2.size()));
        putStringIfNotEmpty(data, "tts", talk);
        JSONObject result = new JSONObject();
        putStringIfNotEmpty(result, "id", contact_id);
        putStringIfNotEmpty(result, "name", contactName2);
        putStringIfNotEmpty(result, "pic", photoId2);
        putJson(result, "numbers", numberInfos);
        putStringIfNotEmpty(result, "content", content);
        // The cancel action names the DOMAIN_LOCAL service with confirm value cancel, the value
        // judgeCurrentType compares getConfirm() against while a list is shown.
        putStringIfNotEmpty(result, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        putJson(data, "result", result);
        return data;
    }


    /**
     * Handles a pick from a list the user was shown. What happens depends on lastProtocolType: a
     * contact list, a number list, or free-text input of the message.
     */
    private void handleSelection(LocalMode mode) {
        // Contact-list pick: the selection is a 1-based position in contacts, and out-of-range
        // values go to processUnsupportedInput with the state left unchanged. With 3 contacts, 2
        // selects contacts.get(1), while 0 or 4 is rejected.
        if ("MUTIPLE_CONTACTS".equals(this.lastProtocolType)) {
            BaseOutMode outmode = new BaseOutMode();
            outmode.domain = "SESSION_SHOW";
            outmode.originType = this.domain;
            outmode.originCode = this.sessionId;
            int num = Integer.valueOf(mode.getSelect()).intValue();
            if (num < 1 || num > this.contacts.size()) {
                processUnsupportedInput();
                return;
            }
            // A valid pick restores the unsupported-input allowance to
            // PreferenceConstants.maxCount.
            this.unsupportedCount = PreferenceConstants.maxCount;
            ContactInfo info = (ContactInfo) this.contacts.get(num - 1);
            this.contactName = info.getDisplayName();
            this.photoId = String.valueOf(info.getPhotoId());
            this.phones = info.getPhones();
            this.contactId = String.valueOf(info.getId());
            // The picked contact's number count decides the next screen. More than one shows a
            // number list; exactly one goes straight to message entry with the pending smsContent;
            // none ends the session with the no-number answer.
            if (this.phones.size() > 1) {
                this.lastProtocolType = "MUTIPLE_NUMBERS";
                outmode.type = this.lastProtocolType;
                JSONObject data = buildMultiNumberAnswer(this.phones, this.contactName, this.photoId, null, this.contactId);
                outmode.data = data;
                outputProtocol(outmode.toString(), this.domain, this.sessionId);
            } else if (this.phones.size() == 1) {
                this.lastProtocolType = "INPUT_FREETEXT_SMS";
                outmode.type = this.lastProtocolType;
                this.phoneNumber = ((PhoneNumberInfo) this.phones.get(0)).getNumber();
                outmode.data = buildSmsContentResult(this.smsContent);
                outputProtocol(outmode.toString(), this.domain, this.sessionId);
            } else {
                outmode.type = "TALK_SHOW";
                sendTalkShow(outmode, 1, this.contactName);
                // sendTalkShow marks the payload SESSION_END but does not release, so release()
                // follows it here, as it does at every call site.
                release();
            }
        } else if ("MUTIPLE_NUMBERS".equals(this.lastProtocolType)) {
            BaseOutMode outmode = new BaseOutMode();
            outmode.originType = this.domain;
            outmode.originCode = this.sessionId;
            outmode.type = this.lastProtocolType;
            int num = Integer.valueOf(mode.getSelect()).intValue();
            if (num < 1 || num > this.phones.size()) {
                processUnsupportedInput();
                return;
            }
            this.unsupportedCount = PreferenceConstants.maxCount;
            this.lastProtocolType = "INPUT_FREETEXT_SMS";
            outmode.type = this.lastProtocolType;
            this.phoneNumber = ((PhoneNumberInfo) this.phones.get(num - 1)).getNumber();
            JSONObject data = buildSmsContentResult(this.smsContent);
            outmode.domain = "SESSION_SHOW";
            outmode.data = data;
            outputProtocol(outmode.toString(), this.domain, this.sessionId);
        } else if (this.lastProtocolType != null && "INPUT_FREETEXT_SMS".equals(this.lastProtocolType)) {
            String text = mode.getText();
            if (text != null) {
                appendMessageContent(text);
            }
        }
    }


    /**
     * Handles a send request that already carries both a number and a body. It records both, tries
     * to fill contactName and photoId by looking the number up, and shows message entry. Since
     * putMode calls this only with a non-empty body, buildSmsContentResult plays the body back.
     */
    private void sendSmsWithNumberAndContent(SmsMode mode) {
        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_SHOW";
        outMode.originType = this.domain;
        outMode.originCode = this.sessionId;
        this.lastProtocolType = "INPUT_FREETEXT_SMS";
        outMode.type = this.lastProtocolType;
        this.phoneNumber = mode.phoneNumber;
        this.smsContent = mode.content;
        ContactInfo contact = null;
        if (this.contactOperate != null) {
            // The number string itself is passed to getContactByName as the key. If nothing is
            // found, the name and photo keep their earlier values.
            contact = this.contactOperate.getContactByName(this.phoneNumber);
        } else {
            TalkOutSession.logNullCheck("MessageSession", "IContactOperate");
        }
        if (contact != null) {
            this.contactName = contact.getDisplayName();
            this.photoId = String.valueOf(contact.getPhotoId());
        }
        outMode.data = buildSmsContentResult(this.smsContent);
        System.out.print("sendMsgWithNumberAndContent : ");
        outputProtocol(outMode.toString(), this.domain, this.sessionId);
    }


    /**
     * Turns mode into a TALK_SHOW with the not-found answer and the SESSION_END domain, then sends
     * it. Releasing the session is left to the caller.
     */
    private void sendTalkShow(BaseOutMode mode, int notFoundType, String result) {
        mode.type = "TALK_SHOW";
        JSONObject data = buildNotFoundAnswer(notFoundType, result, null);
        mode.data = data;
        mode.domain = "SESSION_END";
        mode.originType = this.domain;
        mode.originCode = this.sessionId;
        outputProtocol(mode.toString(), this.domain, this.sessionId);
    }


    /**
     * Handles a send request that names a contact and a body. The search result decides the reply.
     * Several matches show a contact list carrying the body. One match goes on to its numbers: a
     * list, direct message entry, or a no-number end. A null result or no matches ends the session
     * with the no-contact answer.
     */
    private void handleMessageMode(SmsMode mode) {
        LogUtil.d("MessageSession", "message mode" + mode.toString());
        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_SHOW";
        outMode.originType = this.domain;
        outMode.originCode = this.sessionId;
        this.smsContent = mode.content;
        // If contactOperate is null, contacts keeps its earlier value and the branches below act
        // on that value.
        if (this.contactOperate != null) {
            this.contacts = this.contactOperate.searchContacts(mode.name);
        } else {
            TalkOutSession.logNullCheck("MessageSession", "IContactOperate");
        }
        if (this.contacts != null) {
            if (this.contacts.size() > 1) {
                this.lastProtocolType = "MUTIPLE_CONTACTS";
                outMode.type = this.lastProtocolType;
                outMode.data = buildContactListAnswer(this.contacts, this.smsContent);
                outputProtocol(outMode.toString(), this.domain, this.sessionId);
            } else if (this.contacts.size() == 1) {
                this.contactName = ((ContactInfo) this.contacts.get(0)).getDisplayName();
                this.phones = ((ContactInfo) this.contacts.get(0)).getPhones();
                this.contactId = String.valueOf(((ContactInfo) this.contacts.get(0)).getId());
                if (this.phones != null) {
                    if (this.phones.size() > 1) {
                        this.lastProtocolType = "MUTIPLE_NUMBERS";
                        outMode.type = this.lastProtocolType;
                        outMode.data = buildMultiNumberAnswer(this.phones, this.contactName, this.photoId, this.smsContent, this.contactId);
                        outputProtocol(outMode.toString(), this.domain, this.sessionId);
                    } else if (this.phones.size() == 1) {
                        this.lastProtocolType = "INPUT_FREETEXT_SMS";
                        outMode.type = this.lastProtocolType;
                        this.phoneNumber = ((PhoneNumberInfo) this.phones.get(0)).getNumber();
                        outMode.data = buildSmsContentResult(this.smsContent);
                        outputProtocol(outMode.toString(), this.domain, this.sessionId);
                    } else if (this.phones.size() == 0) {
                        outMode.type = "TALK_SHOW";
                        outMode.data = buildNotFoundAnswer(1, mode.name, null);
                        outputProtocol(outMode.toString(), this.domain, this.sessionId);
                        release();
                    }
                } else {
                    // A null phones list on the single match is answered as if no contact had been
                    // found (type 0).
                    outMode.type = "TALK_SHOW";
                    outMode.data = buildNotFoundAnswer(0, mode.name, null);
                    outputProtocol(outMode.toString(), this.domain, this.sessionId);
                    release();
                }
            } else if (this.contacts.size() == 0) {
                outMode.domain = "SESSION_END";
                outMode.type = "TALK_SHOW";
                outMode.data = buildNotFoundAnswer(0, mode.name, null);
                outputProtocol(outMode.toString(), this.domain, this.sessionId);
                release();
            }
        } else {
            outMode.type = "TALK_SHOW";
            outMode.data = buildNotFoundAnswer(0, mode.name, null);
            outputProtocol(outMode.toString(), this.domain, this.sessionId);
            release();
        }
    }


    /**
     * Handles a number without a body, either from a send request or from digits given while
     * waiting for a recipient. A non-empty phoneName is used as the display name as given;
     * otherwise the number is looked up to fill name, photo and id. buildSmsContentResult(null)
     * then asks for the body and counts one retry.
     */
    private void sendMsgWithNumber(String phone, String phoneName) {
        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_SHOW";
        outMode.originType = this.domain;
        outMode.originCode = this.sessionId;
        this.lastProtocolType = "INPUT_FREETEXT_SMS";
        outMode.type = this.lastProtocolType;
        this.phoneNumber = phone;
        if (phoneName == null || "".equals(phoneName)) {
            ContactInfo contact = null;
            if (this.contactOperate != null) {
                contact = this.contactOperate.getContactByName(this.phoneNumber);
            } else {
                TalkOutSession.logNullCheck("MessageSession", "IContactOperate");
            }
            if (contact != null) {
                this.contactName = contact.getDisplayName();
                this.photoId = String.valueOf(contact.getPhotoId());
                this.contactId = String.valueOf(contact.getId());
            }
        } else {
            this.contactName = phoneName;
        }
        outMode.data = buildSmsContentResult(null);
        System.out.print("sendMsgWithNumber : ");
        outputProtocol(outMode.toString(), this.domain, this.sessionId);
    }


    /**
     * Pre-filters a DOMAIN_LOCAL input against the current screen. It returns true when the input
     * was fully handled or is to be ignored, and false when putMode's switch on the type (0
     * confirm, 1 free text, 2 selection) should take it. Traced case by case: in message entry,
     * types 0 and 1 return false and others true; on a contact or number list, type 0 is handled
     * here and every other type returns false; in INPUT_CONTACT, types 0 and 1 return false and
     * others true; in any other state the result is false.
     */
    private boolean judgeCurrentType(LocalMode mode) {
        boolean handled = true;
        int type = mode.getType();
        if ("INPUT_FREETEXT_SMS".equals(this.lastProtocolType)) {
            if (type != 1 && type != 0) {
                return handled;
            }
            if (type == 0) {
                return false;
            }
        }
        if ("MUTIPLE_NUMBERS".equals(this.lastProtocolType) || "MUTIPLE_CONTACTS".equals(this.lastProtocolType)) {
            if (type == 0) {
                // A confirm on a list resets retryCount, so the next buildSmsContentResult(null)
                // again asks for the body by name.
                this.retryCount = 0;
                BaseOutMode outMode = new BaseOutMode();
                outMode.domain = "SESSION_END";
                outMode.originCode = this.sessionId;
                outMode.originType = this.domain;
                // Cancel ends the session with the cancel answer. Any other confirm counts as an
                // unsupported reply below.
                if (mode.getConfirm().equals("cancel")) {
                    outMode.type = "TALK_SHOW";
                    JSONObject data = new JSONObject();
                    putStringIfNotEmpty(data, "answer", PreferenceConstants.sessionStringCancelOperation);
                    outMode.data = data;
                    outputProtocol(outMode.toString(), this.domain, this.sessionId);
                    release();
                    return handled;
                }
                LogUtil.d("MessageSession", "judgeCurrentType SHOW_TYPE_SOME_NUMBERS or SHOW_TYPE_SOME_PERSON mTalkUnsupportCount: " + this.unsupportedCount);
                // Each non-cancel confirm uses up one unit of unsupportedCount. While the count
                // stays above 0, the same screen is asked again; when it reaches 0, the end screen
                // is sent and the session released. Starting from 2, the first such input leaves 1
                // and retries, and the second leaves 0 and ends.
                this.unsupportedCount--;
                if (this.unsupportedCount > 0) {
                    String unsupportedProtocol2 = buildUnsupportedProtocol(this.lastProtocolType, "可以再说一遍吗").toString();
                    outputProtocol(unsupportedProtocol2, this.domain, this.sessionId);
                    return handled;
                }
                String unsupportedProtocol = buildUnsupportedProtocol(PreferenceConstants.unsupportEndShow, "抱歉，还是没听明白").toString();
                outputProtocol(unsupportedProtocol, this.domain, this.sessionId);
                release();
                return handled;
            }
            // On a list, any type other than 2 goes straight to putMode's switch. Type 2 continues
            // to the final check, which also yields false.
            if (type != 2 || type == -1) {
                return false;
            }
        }
        // handled stays true only in INPUT_CONTACT with a type other than 0 or 1.
        if (!"INPUT_CONTACT".equals(this.lastProtocolType) || type == 1 || type == 0) {
            handled = false;
        }
        return handled;
    }


    /**
     * Re-shows message entry without changing lastProtocolType. In buildSmsContentResult, content
     * picks the prompt: null asks for a body, empty reports an empty body, and anything else plays
     * back smsContent.
     */
    private void sendContentPrompt(String content) {
        BaseOutMode outMode = new BaseOutMode();
        outMode.originType = this.domain;
        outMode.originCode = this.sessionId;
        outMode.domain = "SESSION_SHOW";
        outMode.type = "INPUT_FREETEXT_SMS";
        JSONObject data = buildSmsContentResult(content);
        outMode.data = data;
        outputProtocol(outMode.toString(), this.domain, this.sessionId);
    }


    /**
     * Resolves a spoken or typed recipient name. It searches contacts, merges entries with equal
     * display names, then shows a contact list, a number list, or direct message entry, or ends
     * with a not-found answer. Unlike handleMessageMode, no body is carried, so message entry asks
     * for one.
     */
    private void sendMsgWithName(String content) {
        System.out.print("sendMsgWithName : ");
        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_SHOW";
        outMode.originType = this.domain;
        outMode.originCode = this.sessionId;
        if (this.contactOperate != null) {
            this.contacts = this.contactOperate.searchContacts(content);
            // Duplicate merge: for each i, j scans from the end down to i + 1, moving j's numbers
            // into entry i and removing j. Scanning downward keeps the positions of entries not
            // yet visited valid after a removal. For example, Ann(1), Bob(2), Ann(3) becomes Ann
            // with numbers 1 and 3, then Bob(2).
            for (int i = 0; i < this.contacts.size(); i++) {
                for (int j = this.contacts.size() - 1; j > i; j--) {
                    if (((ContactInfo) this.contacts.get(i)).getDisplayName().equals(((ContactInfo) this.contacts.get(j)).getDisplayName())) {
                        ((ContactInfo) this.contacts.get(i)).addPhones(((ContactInfo) this.contacts.get(j)).getPhones());
                        this.contacts.remove(this.contacts.get(j));
                    }
                }
            }
        } else {
            TalkOutSession.logNullCheck("MessageSession", "IContactOperate");
        }
        if (this.contacts == null) {
            sendTalkShow(outMode, 0, content);
            release();
        } else if (this.contacts.size() > 1) {
            this.lastProtocolType = "MUTIPLE_CONTACTS";
            // Both list paths in this method also pass the new state to setLastText.
            setLastText(this.lastProtocolType);
            outMode.type = this.lastProtocolType;
            outMode.data = buildContactListAnswer(this.contacts, null);
            outputProtocol(outMode.toString(), this.domain, this.sessionId);
        } else if (this.contacts.size() == 1) {
            ContactInfo info = (ContactInfo) this.contacts.get(0);
            this.contactName = info.getDisplayName();
            this.photoId = String.valueOf(info.getPhotoId());
            this.phones = info.getPhones();
            this.contactId = String.valueOf(info.getId());
            if (this.phones != null) {
                if (this.phones.size() > 1) {
                    this.lastProtocolType = "MUTIPLE_NUMBERS";
                    outMode.type = this.lastProtocolType;
                    setLastText(this.lastProtocolType);
                    outMode.data = buildMultiNumberAnswer(this.phones, this.contactName, this.photoId, null, this.contactId);
                    outputProtocol(outMode.toString(), this.domain, this.sessionId);
                } else if (this.phones.size() == 1) {
                    this.lastProtocolType = "INPUT_FREETEXT_SMS";
                    outMode.type = this.lastProtocolType;
                    this.phoneNumber = ((PhoneNumberInfo) this.phones.get(0)).getNumber();
                    // No body is known on this path, so null makes buildSmsContentResult ask for
                    // one and count a retry.
                    outMode.data = buildSmsContentResult(null);
                    outputProtocol(outMode.toString(), this.domain, this.sessionId);
                } else if (this.phones.size() == 0) {
                    sendTalkShow(outMode, 1, content);
                    release();
                }
            }
        } else if (this.contacts.size() == 0) {
            sendTalkShow(outMode, 0, content);
            release();
        }
    }


    /**
     * Looks up every contact matching name so its details can be sent as a message. With no match,
     * it ends the session with the no-contact answer and returns true so the caller stops.
     * Otherwise it replaces smsContent with a text summary of all matches and returns false.
     */
    private boolean buildContactSummary(String name) {
        boolean dataReady = false;
        ArrayList contactList = null;
        if (this.contactOperate != null) {
            contactList = this.contactOperate.searchContacts(name);
        } else {
            TalkOutSession.logNullCheck("MessageSession", "IContactOperate");
        }
        BaseOutMode mode = new BaseOutMode();
        mode.domain = "SESSION_SHOW";
        mode.originType = this.domain;
        if (contactList == null || contactList.size() < 1) {
            mode.domain = "SESSION_END";
            sendTalkShow(mode, 0, name);
            release();
            dataReady = true;
        } else {
            // Summary format: per contact, a fixed label and the display name, a newline, then a
            // fixed label and a number on each following line. Contacts are joined by ';' with no
            // trailing separator, so A with numbers 1 and 2 and B with 3 gives A's name line, two
            // number lines, ';', then B's name line and one number line.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < contactList.size(); i++) {
                ArrayList phones2 = ((ContactInfo) contactList.get(i)).getPhones();
                StringBuilder phoneNum = new StringBuilder();
                for (int k = 0; k < phones2.size(); k++) {
                    phoneNum.append("号码:").append(((PhoneNumberInfo) phones2.get(k)).getNumber());
                    if (k != phones2.size() - 1) {
                        phoneNum.append("\n");
                    }
                }
                sb.append("姓名:").append(((ContactInfo) contactList.get(i)).getDisplayName()).append("\n").append(phoneNum.toString());
                if (i != contactList.size() - 1) {
                    sb.append(";");
                }
            }
            this.smsContent = sb.toString();
        }
        return dataReady;
    }


    /**
     * Builds the payload sent with SMS_OK once the user confirms. It holds the send prompt as
     * answer and speech, and the recipient name, picture, number and body taken from the session
     * fields.
     */
    private JSONObject buildSmsSendResult() {
        JSONObject object = new JSONObject();
        putStringIfNotEmpty(object, "answer", PreferenceConstants.getPreference("sms_send_tts"));
        putStringIfNotEmpty(object, "tts", PreferenceConstants.getPreference("sms_send_tts"));
        JSONObject ret = new JSONObject();
        putStringIfNotEmpty(ret, "name", this.contactName);
        putStringIfNotEmpty(ret, "pic", this.photoId);
        putStringIfNotEmpty(ret, "number", this.phoneNumber);
        putStringIfNotEmpty(ret, "content", this.smsContent);
        putJson(object, "result", ret);
        return object;
    }


    /**
     * Adds dictated text to the body and re-prompts. A null body takes content as it is; a
     * non-empty body gets ',' plus content, or stays unchanged when content is null. A body of hi
     * plus there gives hi,there. The prompt is chosen from content, not from the body, so a null
     * content counts a retry in buildSmsContentResult.
     */
    private void appendMessageContent(String content) {
        if (this.smsContent == null) {
            this.smsContent = content;
        } else {
            StringBuilder sb = new StringBuilder();
            if (!(this.smsContent == null || this.smsContent.equals(""))) {
                if (content == null) {
                    sb.append(this.smsContent);
                } else {
                    sb.append(this.smsContent).append(",").append(content);
                }
                this.smsContent = sb.toString();
            }
        }
        System.out.println("Out put message: " + content);
        sendContentPrompt(content);
    }


    /**
     * Builds the message-entry payload. content only selects the prompt; the playback and the
     * result's content field use smsContent. A null content increments retryCount: when the new
     * count is 1, the user is asked for the body addressed to contactName, or to phoneNumber when
     * there is no name; above 1, the no-content prompt is used. With neither name nor number, no
     * prompt is added. From retryCount 0, a first null asks by name and a second null gives the
     * no-content prompt.
     */
    private JSONObject buildSmsContentResult(String content) {
        String answer = "";
        JSONObject object = new JSONObject();
        if (content == null) {
            this.retryCount++;
            if (this.retryCount > 1) {
                answer = PreferenceConstants.getPreference("sms_not_content_tts");
                putStringIfNotEmpty(object, "answer", answer);
                putStringIfNotEmpty(object, "tts", answer);
            } else if (this.contactName != null && this.contactName.length() > 0) {
                answer = DataTool.formatString(PreferenceConstants.getPreference("sms_input_content_tts"), this.contactName);
                putStringIfNotEmpty(object, "answer", answer);
                putStringIfNotEmpty(object, "tts", answer);
            } else if (this.phoneNumber != null && this.phoneNumber.length() > 0) {
                answer = DataTool.formatString(PreferenceConstants.getPreference("sms_input_content_tts"), this.phoneNumber);
                putStringIfNotEmpty(object, "answer", answer);
                putStringIfNotEmpty(object, "tts", answer);
            }
        } else if (content.equals("")) {
            answer = PreferenceConstants.getPreference("sms_send_content_empty_tts");
            putStringIfNotEmpty(object, "answer", answer);
            putStringIfNotEmpty(object, "tts", answer);
        } else {
            answer = DataTool.formatString(PreferenceConstants.getPreference("sms_play_content_tts"), this.smsContent);
            // A non-empty content shows a fixed send instruction as the answer, while the speech
            // plays back the whole body.
            putStringIfNotEmpty(object, "answer", PreferenceConstants.sessionStringSaySendToSend);
            putStringIfNotEmpty(object, "tts", answer);
        }
        String names = NumberAttribution.getVendorAndAttribution(this.phoneNumber);
        JSONObject result = new JSONObject();
        putStringIfNotEmpty(result, "id", this.contactId);
        putStringIfNotEmpty(result, "name", this.contactName);
        putStringIfNotEmpty(result, "pic", this.photoId);
        LogUtil.d("MessageSession", "MSG CONTENT" + this.smsContent);
        // content is the one result field written with putStringAlways rather than
        // putStringIfNotEmpty.
        putStringAlways(result, "content", this.smsContent);
        putStringIfNotEmpty(result, "number", this.phoneNumber);
        putStringIfNotEmpty(result, "numberAttribution", names);
        // onOK and onCancel name DOMAIN_LOCAL confirms ok and cancel, which putMode's case 0 acts
        // on in message entry.
        putStringIfNotEmpty(result, "onOK", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
        putStringIfNotEmpty(result, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        putJson(object, "result", result);
        return object;
    }


    /**
     * Handles the clean confirm: it clears the body and re-shows message entry with the clean
     * prompt, using the same recipient fields and actions as buildSmsContentResult.
     */
    private void sendCleanContent() {
        this.smsContent = null;
        BaseOutMode mode = new BaseOutMode();
        mode.originCode = this.sessionId;
        mode.originType = this.domain;
        mode.domain = "SESSION_SHOW";
        mode.type = "INPUT_FREETEXT_SMS";
        JSONObject object = new JSONObject();
        putStringIfNotEmpty(object, "answer", PreferenceConstants.getPreference("sms_clean_content_tts"));
        // Only the spoken copy has one character replaced through replaceAll; the displayed answer
        // keeps the preference text unchanged.
        putStringIfNotEmpty(object, "tts", PreferenceConstants.getPreference("sms_clean_content_tts").replaceAll("重", "从"));
        String names = NumberAttribution.getVendorAndAttribution(this.phoneNumber);
        JSONObject result = new JSONObject();
        putStringIfNotEmpty(result, "id", this.contactId);
        putStringIfNotEmpty(result, "name", this.contactName);
        putStringIfNotEmpty(result, "pic", this.photoId);
        LogUtil.d("MessageSession", "MSG CONTENT" + this.smsContent);
        putStringAlways(result, "content", this.smsContent);
        putStringIfNotEmpty(result, "number", this.phoneNumber);
        putStringIfNotEmpty(result, "numberAttribution", names);
        putStringIfNotEmpty(result, "onOK", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
        putStringIfNotEmpty(result, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        putJson(object, "result", result);
        mode.data = object;
        LogUtil.d("MessageSession", mode.data.toString());
        outputProtocol(mode.toString(), this.domain, this.sessionId);
    }


    /**
     * Switches to INPUT_CONTACT and asks who the message is for. putMode reads the next free text
     * as a number if it is all digits, otherwise as a name.
     */
    private void sendInputContactPrompt() {
        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_SHOW";
        outMode.originType = this.domain;
        outMode.originCode = this.sessionId;
        this.lastProtocolType = "INPUT_CONTACT";
        outMode.type = this.lastProtocolType;
        JSONObject object = new JSONObject();
        putStringIfNotEmpty(object, "answer", PreferenceConstants.sessionStringInputSmsRecipient);
        putStringIfNotEmpty(object, "tts", PreferenceConstants.getPreference("sms_send_without_name_number_tts"));
        outMode.data = object;
        outputProtocol(outMode.toString(), this.domain, this.sessionId);
    }


    /**
     * Returns true when every character passes Character.isDigit, which also accepts digits from
     * other scripts. An empty string gives true because the loop never runs, and str must not be
     * null.
     */
    private boolean isAllDigits(String str) {
        boolean result = true;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                result = false;
            }
        }
        return result;
    }


    /**
     * Re-asks for a contact pick while the contact list is shown; lastProtocolType is left
     * unchanged.
     */
    private void sendMultiContactsPrompt() {
        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_SHOW";
        outMode.type = "INPUT_MSG_CONTENT";
        outMode.originType = this.domain;
        outMode.originCode = this.sessionId;
        JSONObject object = new JSONObject();
        putStringIfNotEmpty(object, "answer", PreferenceConstants.sessionStringChooseSmsName);
        outMode.data = object;
        outputProtocol(outMode.toString(), this.domain, this.sessionId);
    }


    /**
     * Re-asks for a number pick while the number list is shown; lastProtocolType is left
     * unchanged.
     */
    private void sendMultiNumbersPrompt() {
        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_SHOW";
        outMode.type = "INPUT_MSG_CONTENT";
        outMode.originType = this.domain;
        outMode.originCode = this.sessionId;
        JSONObject object = new JSONObject();
        putStringIfNotEmpty(object, "answer", PreferenceConstants.sessionStringChooseSmsNumber);
        outMode.data = object;
        outputProtocol(outMode.toString(), this.domain, this.sessionId);
    }


    /**
     * Ends the session for a read request with an answer about opening the inbox; putMode calls
     * release() right after it.
     */
    private void sendSmsReadEnd() {
        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_END";
        outMode.type = "SMS_READ";
        outMode.originType = this.domain;
        outMode.originCode = this.sessionId;
        JSONObject object = new JSONObject();
        putStringIfNotEmpty(object, "answer", PreferenceConstants.sessionStringOpenInbox);
        outMode.data = object;
        outputProtocol(outMode.toString(), this.domain, this.sessionId);
    }


    /**
     * Builds the reminder sent when input from another domain arrives while a list awaits a pick.
     * The answer mentions contacts only in MUTIPLE_CONTACTS; every other state gets the
     * number-list text. originType is fixed to the SMS domain instead of being read from the
     * domain field, and the payload is returned rather than sent.
     */
    private BaseOutMode buildChoiceTalk() {
        BaseOutMode mode = new BaseOutMode();
        mode.domain = "SESSION_SHOW";
        mode.type = "TALK_SHOW";
        mode.originType = "cn.gardario.sms";
        mode.originCode = this.sessionId;
        JSONObject object = new JSONObject();
        String answer = "MUTIPLE_CONTACTS".equals(this.lastProtocolType) ? PreferenceConstants.sessionStringChooseSmsNameItem : PreferenceConstants.sessionStringChooseSmsNumberItem;
        putStringIfNotEmpty(object, "answer", answer);
        mode.data = object;
        return mode;
    }


    /**
     * Reports the domain field. putMode sets it to cn.gardario.sms before routing any input that
     * gets past the filtering.
     */
    @Override
    public String getModeDomain() {
        return this.domain;
    }


    /**
     * Builds the contact-choice payload. Each contact gets an entry with id, name, picture, its
     * numbers joined by ',' and an onSelected action from its 0-based index; the payload also
     * holds the spoken match count, optional pending content and a cancel action. Numbers 123 and
     * 456 give the number field 123,456, and a contact without numbers gives an empty builder.
     */
    protected JSONObject buildContactListAnswer(ArrayList contacts2, String content) {
        JSONArray contactInfos = new JSONArray();
        for (int i = 0; i < contacts2.size(); i++) {
            ContactInfo contact = (ContactInfo) contacts2.get(i);
            String name = contact.getDisplayName();
            String photoId2 = String.valueOf(contact.getPhotoId());
            String id = String.valueOf(contact.getId());
            ArrayList nums = contact.getPhones();
            StringBuilder builder = new StringBuilder();
            for (int j = 0; j < nums.size(); j++) {
                builder.append(((PhoneNumberInfo) nums.get(j)).getNumber());
                if (j + 1 != nums.size()) {
                    builder.append(",");
                }
            }
            String number = builder.toString();
            JSONObject contactInfo = new JSONObject();
            putStringIfNotEmpty(contactInfo, "id", id);
            putStringIfNotEmpty(contactInfo, "name", name);
            putStringIfNotEmpty(contactInfo, "pic", photoId2);
            putStringIfNotEmpty(contactInfo, "number", number);
            putStringIfNotEmpty(contactInfo, "onSelected", PreferenceConstants.buildSelectJson(i));
            putArrayItem(contactInfos, contactInfo);
        }
        JSONObject data = new JSONObject();
        putStringIfNotEmpty(data, "answer", PreferenceConstants.sessionStringChooseContactItem);
        String talk = DataTool.formatString(PreferenceConstants.getPreference("contact_multi_contact_tts"), Integer.valueOf(contacts2.size()));
        putStringIfNotEmpty(data, "tts", talk);
        JSONObject result = new JSONObject();
        putJson(result, "person", contactInfos);
        putStringIfNotEmpty(result, "content", content);
        putStringIfNotEmpty(result, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        putJson(data, "result", result);
        return data;
    }


    /**
     * Entry point for every input. When sessionEnded is set, input outside supportedDomains is
     * dropped if it comes from the recognizer, answered with buildChoiceTalk if it is not a key,
     * and ends the session on the back key; other keys fall through to routing, where no branch
     * matches DOMAIN_KEY. Accepted input other than SMS or local is answered with buildChoiceTalk
     * while a list awaits a pick. When sessionEnded is not set, input from an unsupported domain,
     * or from the session's current domain, counts against unsupportedCount. Input that gets
     * through is routed by its domain.
     */
    @Override
    public void putMode(InputMode inmode) {
        LogUtil.d("MessageSession", "putMode: mode " + inmode);
        if (this.sessionEnded) {
            if (!accepts(inmode)) {
                if ("DOMAIN_RECOGNIZER".equals(inmode.domain)) {
                    return;
                }
                if (!"DOMAIN_KEY".equals(inmode.domain)) {
                    outputProtocol(buildChoiceTalk().toString(), this.domain, this.sessionId);
                    return;
                }
                if ("back".equals(((ButtonMessage) inmode).getKey())) {
                    release();
                    return;
                }
            } else if (!"cn.gardario.sms".equals(inmode.domain) && !"DOMAIN_LOCAL".equals(inmode.domain)
                    && ("MUTIPLE_CONTACTS".equals(this.lastProtocolType) || "MUTIPLE_NUMBERS".equals(this.lastProtocolType))) {
                outputProtocol(buildChoiceTalk().toString(), this.domain, this.sessionId);
                return;
            }
        } else if (!accepts(inmode) || this.domain.equals(inmode.domain)) {
            // At 0 or below, the end screen is sent and the session released. Outside message
            // entry, the last screen is asked again and nothing more happens. In message entry,
            // appendMessageContent(null) re-prompts and the input still goes on to routing below.
            // With unsupportedCount at 1, one such input drops it to 0 and ends the session.
            this.unsupportedCount--;
            LogUtil.d("MessageSession", "mTalkUnsupportCount " + this.unsupportedCount);
            if (this.unsupportedCount <= 0) {
                outputProtocol(buildUnsupportedProtocol(PreferenceConstants.unsupportEndShow, "抱歉，还是没听明白").toString(), this.domain, this.sessionId);
                release();
                return;
            } else if (this.lastProtocolType == null || !"INPUT_FREETEXT_SMS".equals(this.lastProtocolType)) {
                outputProtocol(buildUnsupportedProtocol(this.lastProtocolType, "可以再说一遍吗").toString(), this.domain, this.sessionId);
                return;
            } else {
                appendMessageContent(null);
            }
        }
        // The domain field is overwritten before routing, so every reply from here on carries the
        // SMS domain as originType.
        this.domain = "cn.gardario.sms";
        if ("cn.gardario.sms".equals(inmode.domain)) {
            loadMode(inmode);
            SmsMode mode = (SmsMode) inmode;
            // The session id is taken from the mode's code. outputProtocol calls made
            // after this point use that id.
            this.sessionId = mode.code;
            // Send requests are routed by which fields are present. A number and a body go to
            // sendSmsWithNumberAndContent, a number alone to sendMsgWithNumber, a name and a body
            // to handleMessageMode, and a name alone to sendMsgWithName. With neither number nor
            // name, the recipient prompt is shown only when both are empty strings rather than
            // null.
            if (PreferenceConstants.smsSendAction.equals(inmode.code)) {
                if (mode.phoneNumber == null || mode.phoneNumber.equals("")) {
                    if (mode.name == null || mode.name.equals("")) {
                        if (!(mode.name == null || mode.phoneNumber == null)) {
                            sendInputContactPrompt();
                        }
                    } else if (mode.content == null || mode.content.equals("")) {
                        sendMsgWithName(mode.name);
                    } else {
                        handleMessageMode(mode);
                    }
                } else if (mode.content == null || mode.content.equals("")) {
                    sendMsgWithNumber(mode.phoneNumber, mode.name);
                } else {
                    sendSmsWithNumberAndContent(mode);
                }
            } else if (PreferenceConstants.smsReadAction.equals(inmode.code)) {
                sendSmsReadEnd();
                release();
            }
        } else if ("DOMAIN_LOCAL".equals(inmode.domain)) {
            LocalMode mode2 = (LocalMode) inmode;
            // judgeCurrentType handles the input first; only inputs it returns false for reach the
            // switch.
            boolean processHandled = judgeCurrentType(mode2);
            LogUtil.d("MessageSession", "currentType: " + this.lastProtocolType + ", flag " + processHandled);
            if (!processHandled) {
                switch (mode2.getType()) {
                    case 0:
                        // A confirm while waiting for a recipient: ok or send is treated as
                        // unsupported input, cancel ends the session, and anything else is
                        // ignored.
                        if ("INPUT_CONTACT".equals(this.lastProtocolType)) {
                            BaseOutMode outMode = new BaseOutMode();
                            outMode.domain = "SESSION_END";
                            outMode.originType = this.domain;
                            outMode.originCode = this.sessionId;
                            if (mode2.getConfirm().equals("ok") || mode2.getConfirm().equals("send")) {
                                processUnsupportedInput();
                                return;
                            } else if (mode2.getConfirm().equals("cancel")) {
                                outMode.type = "TALK_SHOW";
                                JSONObject object = new JSONObject();
                                putStringIfNotEmpty(object, "answer", PreferenceConstants.getPreference("cancel_operation_tts"));
                                putStringIfNotEmpty(object, "tts", PreferenceConstants.getPreference("cancel_operation_tts"));
                                outMode.data = object;
                                outputProtocol(outMode.toString(), this.domain, this.sessionId);
                                release();
                                return;
                            } else {
                                return;
                            }
                        } else if ("INPUT_FREETEXT_SMS".equals(this.lastProtocolType)) {
                            BaseOutMode outMode2 = new BaseOutMode();
                            outMode2.domain = "SESSION_END";
                            outMode2.originType = this.domain;
                            outMode2.originCode = this.sessionId;
                            // ok or send with no body re-shows message entry with the empty-body
                            // prompt. With a body, the SMS_OK payload is sent and the session
                            // released.
                            if (mode2.getConfirm().equals("ok") || mode2.getConfirm().equals("send")) {
                                if (this.smsContent == null || this.smsContent.length() <= 0) {
                                    sendContentPrompt("");
                                    return;
                                } else {
                                    outMode2.type = "SMS_OK";
                                    outMode2.data = buildSmsSendResult();
                                    outputProtocol(outMode2.toString(), this.domain, this.sessionId);
                                    release();
                                    return;
                                }
                            } else if (mode2.getConfirm().equals("cancel")) {
                                outMode2.type = "TALK_SHOW";
                                JSONObject object2 = new JSONObject();
                                putStringIfNotEmpty(object2, "answer", PreferenceConstants.getPreference("cancel_operation_tts"));
                                putStringIfNotEmpty(object2, "tts", PreferenceConstants.getPreference("cancel_operation_tts"));
                                outMode2.data = object2;
                                outputProtocol(outMode2.toString(), this.domain, this.sessionId);
                                release();
                                return;
                            } else if (mode2.getConfirm().equals("clean")) {
                                LogUtil.d("MessageSession", "clean content");
                                sendCleanContent();
                                return;
                            } else {
                                return;
                            }
                        } else if ("MUTIPLE_CONTACTS".equals(this.lastProtocolType)) {
                            this.unsupportedCount = PreferenceConstants.maxCount;
                            sendMultiContactsPrompt();
                            return;
                        } else if ("MUTIPLE_NUMBERS".equals(this.lastProtocolType)) {
                            this.unsupportedCount = PreferenceConstants.maxCount;
                            sendMultiNumbersPrompt();
                            return;
                        } else {
                            processUnsupportedInput();
                            return;
                        }
                    case 1:
                        if ("INPUT_FREETEXT_SMS".equals(this.lastProtocolType) || "INPUT_CONTACT".equals(this.lastProtocolType)) {
                            // Free text passes through DataTool.delChar. In INPUT_CONTACT it is
                            // treated as a number when all digits, otherwise as a name to search;
                            // in message entry it is appended to the body. Free text in any other
                            // state is ignored.
                            String content = DataTool.delChar(mode2.getFreeText());
                            if ("INPUT_CONTACT".equals(this.lastProtocolType)) {
                                if (isAllDigits(content)) {
                                    sendMsgWithNumber(content, null);
                                    return;
                                } else {
                                    sendMsgWithName(content);
                                    return;
                                }
                            } else {
                                appendMessageContent(content);
                                return;
                            }
                        } else {
                            return;
                        }
                    case 2:
                        // A list pick, or dictated text in message entry, goes to handleSelection.
                        handleSelection(mode2);
                        return;
                    default:
                        return;
                }
            }
        } else if ("MAYBE_SEARCH".equals(inmode.domain) || "UNKNOWN".equals(inmode.domain)) {
            // Recognized speech from UNKNOWN or MAYBE_SEARCH is treated like free text in
            // INPUT_CONTACT or message entry, with delChar applied only to recipient text, and is
            // ignored in other states. MAYBE_SEARCH is not in supportedDomains, so such input has
            // already gone through the unsupported-count step above.
            String content2 = null;
            if ("UNKNOWN".equals(inmode.domain)) {
                content2 = ((TalkInput) inmode).getQuestion();
            } else if ("MAYBE_SEARCH".equals(inmode.domain)) {
                content2 = ((SearchInputMessage) inmode).getContent();
            }
            if ("INPUT_FREETEXT_SMS".equals(this.lastProtocolType) || "INPUT_CONTACT".equals(this.lastProtocolType)) {
                if ("INPUT_CONTACT".equals(this.lastProtocolType)) {
                    String contactText = DataTool.delChar(content2);
                    if (isAllDigits(contactText)) {
                        sendMsgWithNumber(contactText, null);
                        return;
                    } else {
                        sendMsgWithName(contactText);
                        return;
                    }
                } else {
                    appendMessageContent(content2);
                }
            }
        } else if ("DOMAIN_HAND_INPUT_CONTENT".equals(inmode.domain)) {
            // Hand-typed content replaces the body outright and switches to message entry,
            // whatever screen was showing.
            this.lastProtocolType = "INPUT_FREETEXT_SMS";
            HandInputRequest mode3 = (HandInputRequest) inmode;
            this.smsContent = mode3.getQuestion();
            sendContentPrompt(mode3.getQuestion());
        } else if ("cn.gardario.contact".equals(inmode.domain)) {
            // Sends contact details as a message. When content is present, the body becomes a
            // fixed label, getName, a newline, then the content. With no number, the recipient is
            // asked for. Otherwise buildContactSummary searches getName and overwrites the body
            // with its summary when it finds matches; unless it ended the session, the number text
            // is then passed to sendMsgWithName as the search key.
            ContactSendMode mode4 = (ContactSendMode) inmode;
            String transferName = mode4.getName();
            String displayName = mode4.getContent();
            String mobileNum = mode4.getNumber();
            StringBuffer buffer = new StringBuffer();
            if (displayName != null) {
                buffer.append("姓名:").append(transferName).append("\n").append(displayName);
                this.smsContent = buffer.toString();
                LogUtil.d("MessageSession", " transfer data :" + this.smsContent);
            }
            if (mobileNum == null || "".equals(mobileNum)) {
                sendInputContactPrompt();
            } else if (!buildContactSummary(transferName)) {
                sendMsgWithName(mobileNum);
            }
        }
    }


    /**
     * Set this before any lookup; while it is null, every search is skipped with a logged null
     * check.
     */
    public void setContactOperate(ContactSearch contactOperate2) {
        this.contactOperate = contactOperate2;
    }


    /**
     * True when inmode.domain equals any entry of supportedDomains; the whole array is scanned
     * even after a match. inmode.domain must not be null, since equals is called on it.
     */
    @Override
    public boolean accepts(InputMode inmode) {
        boolean isSupported = false;
        LogUtil.d("MessageSession", "isSupported: inMode " + inmode);
        for (String domain3 : supportedDomains) {
            if (inmode.domain.equals(domain3)) {
                isSupported = true;
            }
        }
        return isSupported;
    }
}
