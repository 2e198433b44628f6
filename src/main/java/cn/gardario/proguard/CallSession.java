/*
 * Runs a voice-driven call dialog as a small state machine. putMode takes each input (a call
 * request, a contact name, a local reply to the shown UI, or recognized text), gates it on
 * sessionEnded and lastProtocolType, and routes it to number lookup, contact search, selection or
 * confirmation handling. Each step builds a BaseOutMode with a JSON payload of answer, tts and
 * result, sends it through outputProtocol, and calls release when the dialog is finished. State
 * carried between calls is lastProtocolType (which prompt is showing), mContactList and
 * mNumberList (the lists a later 1-based select indexes into), and the chosen contact's id, name,
 * photo id and number, which buildCallOkResult reads on confirmation. setContactOperate must
 * supply the ContactSearch before any search can find contacts.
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

public class CallSession extends BaseSession {

    private final static String TAG = "CallSession";

    /**
     * Name of the current contact; buildNoNumberResult and buildCallOkResult read it, so every
     * path sets it before calling them, and it is reset to empty when digit input matches no
     * contact.
     */
    private String mContactName = "";

    /**
     * Number the user is asked to confirm, set from a chosen PhoneNumberInfo or from digit input,
     * and read by buildCallOkResult when the user confirms.
     */
    private String mPhoneNumber = "";

    /**
     * Contacts from the last name search after entries with the same display name are merged; a
     * later select value n picks element n-1.
     */
    private ArrayList mContactList;

    /**
     * Numbers of the contact currently on screen; while MUTIPLE_NUMBERS is showing, a select value
     * n picks element n-1.
     */
    private ArrayList mNumberList;

    /**
     * Id and photo id are kept as strings via String.valueOf; searchSingleContact sets both to
     * null when the number matches no contact.
     */
    private String mContactId;

    private String mPhotoId;

    /**
     * Template with placeholders {0} to {3} for name, picture, number and answer, followed by onOK
     * and onCancel entries tagged DOMAIN_LOCAL.
     */
    public String mPromptTemplate =
            "{\"name\":\"{0}\" , \"pic\":\"{1}\" , \"number\":\"{2}\" , \"answer\":\"{3}\" , "
            + "\"onOK\":\"{\\\"service\\\":\\\"DOMAIN_LOCAL"
            + "\\\" , \\\"confirm\\\":\\\"ok\\\" ,\\\"message\\\":\\\"确定\\\"}\" ,\""
            + "onCancel\":\"{\\\"service\\\":\\\"DOMAIN_LOCAL"
            + "\\\" , \\\"confirm\\\":\\\"cancel\\\" , \\\"message\\\":\\\"取消\\\" }\"}}";

    /**
     * Contact lookup supplied by setContactOperate; when it is null, searches only log through
     * TalkOutSession.logNullCheck and find nothing.
     */
    private ContactSearch mContactOpr;

    /**
     * Input domains this session accepts; accepts compares against each entry, and putMode
     * dispatches on the same five values.
     */
    private static final String[] localDomains = {"cn.gardario.call", "cn.gardario.contact",
            "DOMAIN_LOCAL", "UNKNOWN", "MAYBE_SEARCH"};

    /**
     * Builds the CONFIRM_CALL payload for one contact and one number: the answer is formatted with
     * name and number, the tts with the name only, and the result holds the contact, the number's
     * attribution and onOK/onCancel strings. Those strings carry service DOMAIN_LOCAL with confirm
     * ok or cancel, the values putMode's local branch compares getConfirm against.
     */
    private JSONObject buildSingleContactResult(String contactId, String contactName,
            String picCacheDir, String number) {
        String promptStr = DataTool.formatString(
                PreferenceConstants.sessionStringConfirmPrompt, contactName, number);
        String attribution = NumberAttribution.getAttributionAndVendor(number);

        JSONObject data = new JSONObject();
        putStringIfNotEmpty(data, "answer", promptStr);
        String tts = DataTool.formatString(
                PreferenceConstants.getPreference("call_confirm_prompt_tts"),
                contactName);
        putStringIfNotEmpty(data, "tts", tts);

        JSONObject contactInfo = new JSONObject();
        putStringIfNotEmpty(contactInfo, "id", contactId);
        putStringIfNotEmpty(contactInfo, "name", contactName);
        putStringIfNotEmpty(contactInfo, "pic", picCacheDir);
        putStringIfNotEmpty(contactInfo, "number", number);
        putStringIfNotEmpty(contactInfo, "numberAttribution", attribution);
        putStringIfNotEmpty(contactInfo, "onOK",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
        putStringIfNotEmpty(contactInfo, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");

        putJson(data, "result", contactInfo);
        return data;
    }

    /**
     * Builds the MUTIPLE_CONTACTS payload: one person entry per contact in list order, each with a
     * 1-based select value in onSelected, so a later select reply maps back to contactList index
     * select-1. The tts is formatted with the contact count.
     */
    private JSONObject buildContactListResult(ArrayList contactList) {
        JSONArray jsArr = new JSONArray();
        JSONObject data = new JSONObject();
        for (int i = 0; i < contactList.size(); i++) {
            ContactInfo contactInfo = (ContactInfo) contactList.get(i);
            String contactNameTwo = contactInfo.getDisplayName();
            // Photo id and id become strings through String.valueOf, so the pic field carries the
            // photo id rather than an image path.
            String photoUri = String.valueOf(contactInfo.getPhotoId());
            String idTwo = String.valueOf(contactInfo.getId());
            ArrayList phoneNumbers = contactInfo.getPhones();
            StringBuilder stringBuilder = new StringBuilder();
            // Joins every number with commas and no trailing comma; for example numbers 111 and
            // 222 give "111,222", a single number stands alone, and no numbers give an empty
            // string.
            for (int n = 0; n < phoneNumbers.size(); n++) {
                PhoneNumberInfo numberInfo = (PhoneNumberInfo) phoneNumbers.get(n);
                stringBuilder.append(numberInfo.getNumber());
                if (n + 1 != phoneNumbers.size()) {
                    stringBuilder.append(",");
                }
            }
            String numbersStr = stringBuilder.toString();
            // Index i=0 yields select "1", matching the selected - 1 lookup in putMode's select
            // case.
            String contactCallBack = "{" + "\"service\":\"DOMAIN_LOCAL"
                    + "\" , \"select\":\"" + (i + 1) + "\"}";

            JSONObject contact = new JSONObject();
            putStringIfNotEmpty(contact, "id", idTwo);
            putStringIfNotEmpty(contact, "name", contactNameTwo);
            putStringIfNotEmpty(contact, "pic", photoUri);
            putStringIfNotEmpty(contact, "number", numbersStr);
            putStringIfNotEmpty(contact, "onSelected", contactCallBack);
            putArrayItem(jsArr, contact);
        }

        JSONObject listDesc = new JSONObject();
        putJson(listDesc, "person", jsArr);
        putStringIfNotEmpty(listDesc, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL"
                        + "\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");

        putStringIfNotEmpty(data, "answer", PreferenceConstants.sessionStringChooseContactItem);
        Integer personCount = Integer.valueOf(contactList.size());
        String tts = DataTool.formatString(
                PreferenceConstants.getPreference("contact_multi_contact_tts"), personCount);
        putStringIfNotEmpty(data, "tts", tts);
        putJson(data, "result", listDesc);
        return data;
    }

    /**
     * Builds the MUTIPLE_NUMBERS payload for one contact: one item per number with its attribution
     * and a 1-based select value, plus the contact's name, id and photo id at list level. The tts
     * is formatted with the contact name and the number count.
     */
    private JSONObject buildNumberListResult(ArrayList numberList, String contactName,
            String photoUri, String idTwo) {
        JSONObject data = new JSONObject();
        JSONArray jsArr = new JSONArray();
        for (int i = 0; i < numberList.size(); i++) {
            PhoneNumberInfo phoneNumberInfo = (PhoneNumberInfo) numberList.get(i);
            String number = phoneNumberInfo.getNumber();
            String numberCallBack = "{" + "\"service\":\"DOMAIN_LOCAL"
                    + "\" , \"select\":\"" + (i + 1) + "\"}";
            String numberAttribution = NumberAttribution.getVendorAndAttribution(number);

            JSONObject numberItem = new JSONObject();
            putStringIfNotEmpty(numberItem, "number", number);
            putStringIfNotEmpty(numberItem, "numberAttribution", numberAttribution);
            putStringIfNotEmpty(numberItem, "onSelected", numberCallBack);
            putArrayItem(jsArr, numberItem);
        }

        JSONObject listDesc = new JSONObject();
        putJson(listDesc, "numbers", jsArr);
        putStringIfNotEmpty(listDesc, "name", contactName);
        putStringIfNotEmpty(listDesc, "id", idTwo);
        putStringIfNotEmpty(listDesc, "pic", photoUri);
        putStringIfNotEmpty(listDesc, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL"
                        + "\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");

        putStringIfNotEmpty(data, "answer", PreferenceConstants.sessionStringChooseNumberItem);
        Integer numberCount = Integer.valueOf(numberList.size());
        String tts = DataTool.formatString(
                PreferenceConstants.getPreference("contact_multi_number_tts"),
                contactName, numberCount);
        putStringIfNotEmpty(data, "tts", tts);
        putJson(data, "result", listDesc);
        return data;
    }

    /**
     * Handles a confirm reply while a list or the contact input prompt is showing: cancel ends the
     * session with the cancel answer and release, any other value goes to processUnsupportedInput.
     * It always returns true, so putMode stops after it and a confirm ok is acted on only by
     * putMode's own case 0, in other states.
     */
    private boolean handleConfirmLocalMode(LocalMode localMode) {
        LogUtil.d(TAG, "processConfirmLocalMode: mode " + localMode);
        boolean conitnueHandle = true;
        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_END";
        outMode.originCode = sessionCode;
        outMode.originType = domain;
        if (localMode.getConfirm().equals("cancel")) {
            // cancel the call
            outMode.type = "TALK_SHOW";
            JSONObject canelData = new JSONObject();
            putStringIfNotEmpty(canelData, "answer",
                    PreferenceConstants.sessionStringCancelOperation);
            outMode.data = canelData;
            outputProtocol(outMode.toString(), domain, sessionCode);
            release();
        } else {
            // Unsupported mode.
            processUnsupportedInput();
        }
        return conitnueHandle;
    }

    /**
     * Searches contacts by the query and branches on how many are found: several show a contact
     * list, one moves on to its numbers (several show a number list, one asks to confirm the call,
     * none ends the dialog), and none reports not found and releases.
     */
    private void handleContactSearch(String contactQuery, String singleName) {
        mContactName = contactQuery;
        if (mContactOpr != null) {
            mContactList = mContactOpr.searchContacts(mContactName);
            // Merges contacts that share a display name: for each i, j walks from the end down to
            // i+1, and a match has its phones appended to element i and is then removed. Walking j
            // downward means a removal at j leaves the entries still to be visited (below j) in
            // place. Example: [Ann with 1 number, Bob, Ann with 2 numbers] becomes [Ann with 3
            // numbers, Bob].
            for (int i = 0; i < mContactList.size(); i++) {
                for (int j = mContactList.size() - 1; j > i; j--) {
                    if (((ContactInfo) mContactList.get(i)).getDisplayName().equals(
                            ((ContactInfo) mContactList.get(j)).getDisplayName())) {
                        ((ContactInfo) mContactList.get(i)).addPhones(
                                ((ContactInfo) mContactList.get(j)).getPhones());
                        mContactList.remove(mContactList.get(j));
                    }
                }
            }
        } else {
            // Without a ContactSearch, mContactList keeps whatever an earlier search left, so only
            // a still-null list is reported as not found below.
            TalkOutSession.logNullCheck(TAG, "IContactOperate");
        }

        if (mContactList != null) {
            // Shows the merged list and records MUTIPLE_CONTACTS so that the next select reply
            // indexes mContactList.
            if (mContactList.size() > 1) { // multiple contact
                                           // matched.
                lastProtocolType = "MUTIPLE_CONTACTS";
                setLastText(lastProtocolType);
                BaseOutMode outMode = new BaseOutMode();
                outMode.domain = "SESSION_SHOW";
                outMode.type = lastProtocolType;
                outMode.data = buildContactListResult(mContactList);
                outMode.originType = domain;
                outMode.originCode = sessionCode;
                outputProtocol(outMode.toString(), domain, sessionCode);
            } else if (mContactList.size() == 1) { // one contact matched.

                BaseOutMode outMode = new BaseOutMode();
                outMode.domain = "SESSION_SHOW";
                // The single match becomes the current contact; its fields are kept for number
                // selection and for buildCallOkResult.
                ContactInfo contactInfo = (ContactInfo) mContactList.get(0);
                mContactName = contactInfo.getDisplayName();
                mContactId = String.valueOf(contactInfo.getId());
                mPhotoId = String.valueOf(contactInfo.getPhotoId());
                mNumberList = contactInfo.getPhones();
                JSONObject extraData = null;
                if (mNumberList != null) {
                    // Branches on the contact's number count: more than one shows the number list,
                    // exactly one goes straight to a call confirmation, none answers that the
                    // contact has no number.
                    if (mNumberList.size() > 1) { // multiple number matched.
                        lastProtocolType = "MUTIPLE_NUMBERS";

                        setLastText(lastProtocolType);
                        outMode.type = lastProtocolType;
                        extraData = buildNumberListResult(mNumberList, mContactName, mPhotoId,
                                mContactId);

                    } else if (mNumberList.size() == 1) { // one number
                                                          // matched.

                        lastProtocolType = "CONFIRM_CALL";
                        outMode.type = lastProtocolType;
                        // The only number is the one to confirm; buildCallOkResult later reads it
                        // from mPhoneNumber.
                        mPhoneNumber = ((PhoneNumberInfo) mNumberList.get(0)).getNumber();
                        extraData = buildSingleContactResult(mContactId, mContactName, mPhotoId,
                                mPhoneNumber);

                    } else if (mNumberList.size() == 0) { // no number
                                                          // matched.

                        outMode.type = "TALK_SHOW";
                        extraData = buildNoNumberResult();
                    }
                } else {

                    outMode.type = "TALK_SHOW";
                    extraData = buildNoNumberResult();
                }
                outMode.originType = domain;
                outMode.originCode = sessionCode;
                outMode.data = extraData;
                outputProtocol(outMode.toString(), domain, sessionCode);
                // A contact with no number ends the session.
                if ("TALK_SHOW".equals(outMode.type)) {
                    release();
                }

            } else if (mContactList.size() == 0) {
                // An empty result and a null list both answer with buildContactNotFound and then
                // release.
                BaseOutMode contactNotFound = buildContactNotFound(contactQuery);
                outputProtocol(contactNotFound.toString(), domain, sessionCode);
                release();
            }
        } else {
            BaseOutMode contactNotFound = buildContactNotFound(contactQuery);
            outputProtocol(contactNotFound.toString(), domain, sessionCode);
            release();
        }
    }

    /**
     * Decides whether a local reply has been fully handled for the prompt now showing; true tells
     * putMode to stop, false lets its switch on the reply type run. In the list states a confirm
     * goes to handleConfirmLocalMode and every other type returns false. In INPUT_CONTACT a
     * confirm is handled, free text returns false, and any other type re-shows the input prompt
     * and returns true. Every other state returns false.
     */
    private boolean judgeCurrentType(LocalMode localMode) {
        boolean judgeCurrentTypeResult = true;
        LogUtil.d(TAG, "judgeCurrentType: mode " + localMode);

        LogUtil.d(TAG, "mCurrentType: " + lastProtocolType);

        // 0: confirm, 1: free text, 2: select
        int type = localMode.getType();
        if ("MUTIPLE_CONTACTS".equals(lastProtocolType)
                || "MUTIPLE_NUMBERS".equals(lastProtocolType)) {
            if (type == 0) {
                return handleConfirmLocalMode(localMode);
            }
            if (type != 2 || type == -1) {
                return false;
            }
        }
        if ("INPUT_CONTACT".equals(lastProtocolType)) {
            if (type == 0) {
                return handleConfirmLocalMode(localMode);
            }
            // Any type other than free text, a select included, re-asks for a contact while
            // lastProtocolType stays INPUT_CONTACT.
            if (type != 1 || type == -1) {
                BaseOutMode outMode = new BaseOutMode();
                outMode.domain = "SESSION_SHOW";
                outMode.type = "TALK_SHOW";
                outMode.originType = "cn.gardario.call";
                outMode.originCode = sessionCode;
                JSONObject extraData = new JSONObject();
                putStringIfNotEmpty(extraData, "answer",
                        PreferenceConstants.sessionStringInputContact);
                outMode.data = extraData;
                outputProtocol(outMode.toString(), domain, sessionCode);
                return judgeCurrentTypeResult; // input contact again, don't
                                               // deliver result to local
            } else {
                judgeCurrentTypeResult = false;
            }
        } else {
            judgeCurrentTypeResult = false;
        }
        return judgeCurrentTypeResult;
    }

    /**
     * Treats the text as a phone number: it is stored in mPhoneNumber and passed to
     * getContactByName. A match fills the contact fields from that contact; no match clears them.
     * Either way the state becomes CONFIRM_CALL with a confirmation payload for that number, and
     * the session stays open for the confirm reply.
     */
    private void searchSingleContact(String singleName) {
        JSONObject extraData;
        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_SHOW";
        mPhoneNumber = singleName;
        ContactInfo mContactInfo = null;
        if (mContactOpr != null) {
            mContactInfo = mContactOpr.getContactByName(mPhoneNumber);
        } else {
            TalkOutSession.logNullCheck(TAG, "IContactOperate");
        }
        if (mContactInfo != null) {
            mContactId = String.valueOf(mContactInfo.getId());
            mContactName = mContactInfo.getDisplayName();
            mPhotoId = String.valueOf(mContactInfo.getPhotoId());
            lastProtocolType = "CONFIRM_CALL";
            outMode.type = lastProtocolType;
            LogUtil.d(TAG, mContactName + " " + lastProtocolType + " " + mPhoneNumber);

            extraData = buildSingleContactResult(mContactId, mContactName, mPhotoId, mPhoneNumber);
        } else {
            // With no contact the number itself is confirmed; the contact fields are cleared so
            // buildCallOkResult carries no details left from an earlier contact.
            lastProtocolType = "CONFIRM_CALL";
            outMode.type = lastProtocolType;
            mContactId = null;
            mContactName = "";
            mPhotoId = null;
            extraData = buildUnknownNumberResult(mPhoneNumber);
        }
        outMode.data = extraData;
        outMode.originType = domain;
        outputProtocol(outMode.toString(), domain, sessionCode);
    }

    /**
     * Returns false at the first character Character.isDigit rejects, otherwise true; null and
     * empty strings also give true because the loop never runs. Example: "1380" gives true, while
     * "138a" stops at index 3 and gives false. Character.isDigit also accepts non-ASCII Unicode
     * digits.
     */
    private boolean isDigits(String strTemp) {
        boolean flag = true;
        for (int i = 0; strTemp != null && i < strTemp.length(); i++) {
            if (!Character.isDigit(strTemp.charAt(i))) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Builds the CONFIRM_CALL payload for a number with no contact: answer and tts both come from
     * the call_confirm_prompt_tts preference formatted with the number, and the result holds the
     * number, its attribution and the same onOK/onCancel strings as buildSingleContactResult,
     * without id, name or picture.
     */
    private JSONObject buildUnknownNumberResult(String number) {
        JSONObject data = new JSONObject();
        String answerStr = DataTool.formatString(
                PreferenceConstants
                        .getPreference("call_confirm_prompt_tts"),
                number);
        // answer
        putStringIfNotEmpty(data, "answer", answerStr);
        String tts = DataTool.formatString(
                PreferenceConstants.getPreference(
                        "call_confirm_prompt_tts"), number);
        putStringIfNotEmpty(data, "tts", tts);

        String numberAttribution = NumberAttribution.getVendorAndAttribution(number);
        JSONObject jsonObject = new JSONObject();
        putStringIfNotEmpty(jsonObject, "number", number);
        putStringIfNotEmpty(jsonObject, "numberAttribution", numberAttribution);
        putStringIfNotEmpty(jsonObject, "onOK",
                "{\"service\":\"DOMAIN_LOCAL"
                        + "\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
        putStringIfNotEmpty(jsonObject, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL"
                        + "\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        putJson(data, "result", jsonObject);
        return data;
    }

    /**
     * Builds the SESSION_END reply for a query that matched nothing; answer and tts are formatted
     * with the query, and extraInfoKey and extraNameKey carry noPersonValue and the query. Every
     * caller outputs it and then releases.
     */
    private BaseOutMode buildContactNotFound(String contactName) {

        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_END";
        outMode.type = "TALK_SHOW";
        outMode.originType = "cn.gardario.call";
        outMode.originCode = sessionCode;

        JSONObject data = new JSONObject();
        putStringIfNotEmpty(data, "answer",
                DataTool.formatString(PreferenceConstants.sessionStringContactNotFound, contactName));
        String tts = DataTool.formatString(
                PreferenceConstants.getPreference("contact_not_found_tts"),
                contactName);
        putStringIfNotEmpty(data, "tts", tts);

        putStringIfNotEmpty(data, PreferenceConstants.extraInfoKey, PreferenceConstants.noPersonValue);
        putStringIfNotEmpty(data, PreferenceConstants.extraNameKey, contactName);
        outMode.data = data;
        return outMode;
    }

    /**
     * Repeats only the choose-contact answer as a TALK_SHOW, without rebuilding the list or
     * changing lastProtocolType.
     */
    private void sendContactListPrompt() {

        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_SHOW";
        outMode.type = "TALK_SHOW";
        outMode.originType = "cn.gardario.call";
        outMode.originCode = sessionCode;

        JSONObject data = new JSONObject();
        putStringIfNotEmpty(data, "answer", PreferenceConstants.sessionStringChooseContactItem);

        outMode.data = data;
        outputProtocol(outMode.toString(), domain, sessionCode);
    }

    /**
     * Repeats only the choose-number answer, leaving mNumberList and lastProtocolType as they are.
     */
    private void sendNumberListPrompt() {
        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_SHOW";
        outMode.type = "TALK_SHOW";
        outMode.originType = "cn.gardario.call";
        outMode.originCode = sessionCode;

        JSONObject data = new JSONObject();
        putStringIfNotEmpty(data, "answer", PreferenceConstants.sessionStringChooseNumberItem);
        outMode.data = data;
        outputProtocol(outMode.toString(), domain, sessionCode);
    }

    /**
     * @Description: call confirm
     */
    private JSONObject buildCallOkResult() {
        // Reads the contact fields set by the last CONFIRM_CALL step; the answer is formatted with
        // the name only, and the result has no onOK/onCancel entries since the call is already
        // confirmed.
        String message = DataTool.formatString(
                PreferenceConstants.sessionStringConfirmPrompt, mContactName);
        JSONObject data = new JSONObject();
        putStringIfNotEmpty(data, "answer", message);

        String numberAttribution = NumberAttribution.getAttributionAndVendor(mPhoneNumber);

        JSONObject callInfo = new JSONObject();
        putStringIfNotEmpty(callInfo, "id", mContactId);
        putStringIfNotEmpty(callInfo, "name", mContactName);
        putStringIfNotEmpty(callInfo, "pic", mPhotoId);
        putStringIfNotEmpty(callInfo, "number", mPhoneNumber);
        putStringIfNotEmpty(callInfo, "numberAttribution", numberAttribution);

        putJson(data, "result", callInfo);
        return data;
    }

    /**
     * @Description: contact has no number
     */
    private JSONObject buildNoNumberResult() {
        // Reads mContactName, so callers set it first; extraInfoKey marks the reply with
        // noNumberValue.
        JSONObject data = new JSONObject();
        String answerStr = DataTool.formatString(PreferenceConstants.sessionStringNumberNotFound, mContactName);
        putStringIfNotEmpty(data, "answer", answerStr);
        putStringIfNotEmpty(data, PreferenceConstants.extraInfoKey, PreferenceConstants.noNumberValue);
        return data;
    }

    /**
     * @Description: prompt to choose from the shown contact or number list
     */
    private BaseOutMode buildMultiplePrompt() {
        // Any state other than MUTIPLE_CONTACTS gets the choose-number answer.
        BaseOutMode outMode = new BaseOutMode();
        outMode.domain = "SESSION_SHOW";
        outMode.type = "TALK_SHOW";
        outMode.originType = "cn.gardario.call";
        outMode.originCode = sessionCode;
        JSONObject contactInfo = new JSONObject();
        putStringIfNotEmpty(contactInfo, "answer",
                "MUTIPLE_CONTACTS".equals(lastProtocolType) ?
                        PreferenceConstants.sessionStringChooseContactItem
                        : PreferenceConstants.sessionStringChooseNumberItem);
        outMode.data = contactInfo;
        return outMode;
    }

    @Override
    public String getModeDomain() {
        return "cn.gardario.call";
    }

    /**
     * Handles each input in two stages: a gate depending on sessionEnded and the input's domain,
     * which may answer and return early, then a dispatch on inputMode.domain. Before the dispatch,
     * domain is set to cn.gardario.call, so later outputs carry that origin.
     */
    @Override
    public void putMode(InputMode inputMode) {
        super.putMode(inputMode);
        // While sessionEnded is false, input outside localDomains, or from the same domain as the
        // session's current one, goes to processUnsupportedInput.
        if (!sessionEnded) {
            if (!accepts(inputMode) || domain.equals(inputMode.domain)) {
                processUnsupportedInput();
                return;
            }
        } else {
            // When sessionEnded is true, recognizer input is dropped, a back key releases, other
            // keys fall through to the dispatch, and any other non-accepted domain re-shows the
            // choose prompt.
            if (!accepts(inputMode)) {
                if ("DOMAIN_RECOGNIZER".equals(inputMode.domain)) {
                    return;
                }
                if ("DOMAIN_KEY".equals(inputMode.domain)) {
                    ButtonMessage buttonMessage = (ButtonMessage) inputMode;
                    String type = buttonMessage.getKey();
                    if ("back".equals(type)) {
                        release();
                        return;
                    }
                } else {
                    BaseOutMode contactListPrompt = buildMultiplePrompt();
                    outputProtocol(contactListPrompt.toString(), domain, sessionCode);
                    return;
                }
            } else {
                // Call and local input continue to the dispatch; other accepted domains re-show
                // the choose prompt while a list is on screen and otherwise continue too.
                if ("cn.gardario.call".equals(inputMode.domain) || "DOMAIN_LOCAL".equals(inputMode.domain)) {
                } else if ("MUTIPLE_CONTACTS".equals(lastProtocolType)
                        || "MUTIPLE_NUMBERS".equals(lastProtocolType)) {
                    BaseOutMode contactListPrompt = buildMultiplePrompt();
                    outputProtocol(contactListPrompt.toString(), domain, sessionCode);
                    return;
                }
            }
        }
        domain = "cn.gardario.call";

        // A call request with a singleName is handled as a number, else its contactQuery is
        // searched; with neither, the state becomes INPUT_CONTACT and the user is asked for a
        // contact.
        if ("cn.gardario.call".equals(inputMode.domain)) {
            ContactSearchMessage mode = (ContactSearchMessage) inputMode;
            // The request's code becomes sessionCode, which later outputs reuse as originCode.
            sessionCode = mode.code;
            if (mode.singleName != null && !mode.singleName.equals("")) {
                searchSingleContact(mode.singleName);

            } else if (mode.contactQuery != null && !mode.contactQuery.equals("")) {
                handleContactSearch(mode.contactQuery, mode.extraText);

            } else if (((mode.singleName == null || mode.singleName.equals(""))
                    && (mode.contactQuery == null || mode.contactQuery.equals("")))) {

                BaseOutMode outMode = new BaseOutMode();
                outMode.domain = "SESSION_SHOW";
                lastProtocolType = "INPUT_CONTACT";
                outMode.type = lastProtocolType;
                outMode.originType = domain;
                outMode.originCode = sessionCode;
                JSONObject data = new JSONObject();
                putStringIfNotEmpty(data, "answer", PreferenceConstants.sessionStringInputContact);
                String tts = PreferenceConstants.getPreference(
                        "call_input_contact_tts");
                putStringIfNotEmpty(data, "tts", tts);
                outMode.data = data;
                outputProtocol(outMode.toString(), domain, sessionCode);

            }
        } else if ("cn.gardario.contact".equals(inputMode.domain)) {
            // A contact-domain input searches by its name with the same counting rules as a call
            // request.
            ContactMessage contactMessage = (ContactMessage) inputMode;
            String name = contactMessage.name;
            handleContactSearch(name, "");
        } else if ("DOMAIN_LOCAL".equals(inputMode.domain)) {

            // A local input is the user's reply to the shown UI; judgeCurrentType gets it first
            // and may already have answered.
            LocalMode localMode = (LocalMode) inputMode;
            int type = localMode.getType();
            // judgeCurrentType may already handle the local mode, depending
            // on the current type.
            boolean continueHandle = judgeCurrentType(localMode);
            if (continueHandle) {
                LogUtil.w(TAG, "judgeCurrentType: " + continueHandle + ", return!");
                return;
            }
            // 0: confirm, 1: free text, 2: select
            switch (type) {
                case 1:
                    String freeText = localMode.getFreeText();
                    // Text that is all digits after DataTool.delChar is looked up as a number,
                    // anything else as a contact name.
                    String name = DataTool.delChar(freeText);
                    LogUtil.d(TAG, "getFreetext is" + name + " " + freeText);
                    boolean isDigit = isDigits(name);

                    // judge whether the name is number.
                    if (isDigit) {
                        searchSingleContact(name);
                    } else {
                        handleContactSearch(name, null);
                    }
                    break;
                case 0:
                    // Confirm: ok ends the session with CALL_OK built from the current contact
                    // fields, and cancel ends it with the cancel_operation_tts text as both answer
                    // and tts. Other values re-show the list prompt and reset unsupportedCount to
                    // maxCount in list states, or go to processUnsupportedInput otherwise.
                    BaseOutMode outMode = new BaseOutMode();
                    outMode.domain = "SESSION_END";
                    outMode.originCode = sessionCode;
                    outMode.originType = domain;
                    if (localMode.getConfirm().equals("ok")) {
                        outMode.type = "CALL_OK";
                        JSONObject callOk = buildCallOkResult();
                        outMode.data = callOk;
                        outputProtocol(outMode.toString(), domain, sessionCode);
                        release();
                    } else if (localMode.getConfirm().equals("cancel")) {
                        outMode.type = "TALK_SHOW";
                        JSONObject canelData = new JSONObject();
                        String cancelHint = PreferenceConstants
                                .getPreference("cancel_operation_tts");
                        putStringIfNotEmpty(canelData, "answer", cancelHint);
                        putStringIfNotEmpty(canelData, "tts", cancelHint);
                        outMode.data = canelData;
                        outputProtocol(outMode.toString(), domain, sessionCode);
                        release();
                    } else {
                        if ("MUTIPLE_CONTACTS".equals(lastProtocolType)) {
                            unsupportedCount = PreferenceConstants.maxCount;
                            sendContactListPrompt();
                        } else if ("MUTIPLE_NUMBERS".equals(lastProtocolType)) {
                            unsupportedCount = PreferenceConstants.maxCount;
                            sendNumberListPrompt();
                        } else {
                            // Unsupported mode.
                            processUnsupportedInput();
                        }
                    }
                    break;
                case 2:
                    LogUtil.e(TAG, "mCurrentType : " + lastProtocolType);

                    if ("MUTIPLE_CONTACTS".equals(lastProtocolType)) {
                        BaseOutMode outModeLocal = new BaseOutMode();
                        outModeLocal.domain = "SESSION_SHOW";

                        outModeLocal.originType = domain;
                        outModeLocal.originCode = sessionCode;
                        // select is 1-based, matching the onSelected values from
                        // buildContactListResult; with 3 contacts, "2" picks mContactList.get(1),
                        // while 0 or 4 go to processUnsupportedInput.
                        int selected = Integer.valueOf(localMode.getSelect());
                        LogUtil.d(TAG, "selected number is: " + selected);
                        if (selected < 1 || selected > mContactList.size()) {
                            processUnsupportedInput();
                            return;
                        }
                        unsupportedCount = PreferenceConstants.maxCount;
                        ContactInfo contactInfo = (ContactInfo) mContactList.get(selected - 1);
                        mContactName = contactInfo.getDisplayName();
                        mPhotoId = String.valueOf(contactInfo.getPhotoId());
                        mNumberList = contactInfo.getPhones();
                        mContactId = String.valueOf(contactInfo.getId());

                        JSONObject extraData = null;
                        // The chosen contact branches on its number count as in
                        // handleContactSearch; with no numbers, or a null list, the session is
                        // released.
                        if (mNumberList != null) {
                            LogUtil.e(TAG, "--mNumberList.size--->" + mNumberList.size());

                            if (mNumberList.size() > 1) {
                                lastProtocolType = "MUTIPLE_NUMBERS";
                                outModeLocal.type = lastProtocolType;
                                extraData = buildNumberListResult(mNumberList, mContactName,
                                        mPhotoId, mContactId);
                            } else if (mNumberList.size() == 1) {
                                lastProtocolType = "CONFIRM_CALL";
                                outModeLocal.type = lastProtocolType;
                                mPhoneNumber = ((PhoneNumberInfo) mNumberList.get(0)).getNumber();
                                extraData = buildSingleContactResult(mContactId, mContactName,
                                        mPhotoId, mPhoneNumber);
                            } else {
                                outModeLocal.type = "TALK_SHOW";
                                outModeLocal.data = buildNoNumberResult();
                                outputProtocol(outModeLocal.toString(), domain, sessionCode);
                                release();
                                return;
                            }
                            outModeLocal.data = extraData;
                            outputProtocol(outModeLocal.toString(), domain, sessionCode);
                        } else {
                            outModeLocal.type = "TALK_SHOW";
                            outModeLocal.data = buildNoNumberResult();
                            outputProtocol(outModeLocal.toString(), domain, sessionCode);
                            release();
                        }
                    } else if ("MUTIPLE_NUMBERS".equals(lastProtocolType)) {
                        BaseOutMode outModeLocal = new BaseOutMode();
                        outModeLocal.type = lastProtocolType;
                        // Same 1-based rule against mNumberList; the chosen number then gets a
                        // CONFIRM_CALL payload for the current contact.
                        int selected = Integer.valueOf(localMode.getSelect());
                        if (selected < 1 || selected > mNumberList.size()) {
                            processUnsupportedInput();
                            return;
                        }

                        unsupportedCount = PreferenceConstants.maxCount;
                        lastProtocolType = "CONFIRM_CALL";
                        outModeLocal.type = lastProtocolType;
                        mPhoneNumber = ((PhoneNumberInfo) mNumberList.get(selected - 1))
                                .getNumber();
                        JSONObject extraData = buildSingleContactResult(mContactId,
                                mContactName, mPhotoId, mPhoneNumber);
                        outModeLocal.domain = "SESSION_SHOW";
                        outModeLocal.data = extraData;
                        outModeLocal.originType = domain;
                        outModeLocal.originCode = sessionCode;
                        outputProtocol(outModeLocal.toString(), domain, sessionCode);
                    } else if ("CONFIRM_CALL".equals(lastProtocolType)) {
                        // A select while a call confirmation is showing is not a valid reply.
                        processUnsupportedInput();
                    }
                    break;
                default:
                    break;
            }
        } else if ("UNKNOWN".equals(inputMode.domain)
                || "MAYBE_SEARCH".equals(inputMode.domain)) {

            // UNKNOWN and MAYBE_SEARCH carry raw text, read from TalkInput or SearchInputMessage
            // respectively.
            String inputTxt;
            if ("UNKNOWN".equals(inputMode.domain)) {
                inputTxt = ((TalkInput) inputMode).getText();
            } else {
                inputTxt = ((SearchInputMessage) inputMode).getText();
            }

            // The text is used only while waiting for a contact, as a number if all digits, else
            // as a name; in any other state it ends the session with the unsupported answer.
            if ("INPUT_CONTACT".equals(lastProtocolType)) {
                String name = DataTool.delChar(inputTxt);
                boolean isDigit = isDigits(name);
                if (isDigit) {
                    searchSingleContact(name);
                } else {
                    handleContactSearch(name, null);
                }
            } else {

                BaseOutMode outMode = new BaseOutMode();
                outMode.domain = "SESSION_END";
                outMode.originType = domain;
                outMode.originCode = sessionCode;
                outMode.type = "TALK_SHOW";
                JSONObject data = new JSONObject();
                putStringIfNotEmpty(data, "answer", PreferenceConstants.sessionStringUnsupportAnswer);
                outMode.data = data;
                outputProtocol(outMode.toString(), domain, sessionCode);
                release();
            }
        } else {
            // Other input while waiting for a contact counts unsupportedCount down: after the
            // decrement, 2 re-prompts with call_input_contact_tts, 1 with
            // call_input_contact_name_tts, and any other value goes to processUnsupportedInput.
            // Starting at 3, two such inputs give the two prompts and a third reaches 0. In list
            // states the input goes straight to processUnsupportedInput.
            if (lastProtocolType.equals("INPUT_CONTACT")) {
                unsupportedCount--;
                if (unsupportedCount == 2) {

                    BaseOutMode outMode = new BaseOutMode();
                    outMode.domain = "SESSION_SHOW";
                    lastProtocolType = "INPUT_CONTACT";
                    outMode.originType = domain;
                    outMode.originCode = sessionCode;
                    outMode.type = lastProtocolType;
                    JSONObject data = new JSONObject();
                    putStringIfNotEmpty(data, "answer", PreferenceConstants.sessionStringInputContact);
                    String tts = PreferenceConstants.getPreference("call_input_contact_tts");
                    putStringIfNotEmpty(data, "tts", tts);
                    outMode.data = data;
                    outputProtocol(outMode.toString(), domain, sessionCode);
                } else if (unsupportedCount == 1) {
                    BaseOutMode outMode = new BaseOutMode();
                    outMode.domain = "SESSION_SHOW";
                    lastProtocolType = "INPUT_CONTACT";
                    outMode.originType = domain;
                    outMode.originCode = sessionCode;
                    outMode.type = lastProtocolType;
                    JSONObject data = new JSONObject();
                    putStringIfNotEmpty(data, "answer", PreferenceConstants.sessionStringInputContact);
                    String tts = PreferenceConstants.getPreference("call_input_contact_name_tts");
                    putStringIfNotEmpty(data, "tts", tts);
                    outMode.data = data;
                    outputProtocol(outMode.toString(), domain, sessionCode);
                } else {
                    // Unsupported mode.
                    processUnsupportedInput();
                }
            } else if (lastProtocolType.equals("MUTIPLE_CONTACTS")
                    || lastProtocolType.equals("MUTIPLE_NUMBERS")) {
                // Unsupported mode.
                processUnsupportedInput();
            }
        }
    }

    /**
     * Must be called before a search can return contacts; until then mContactOpr is null.
     */
    public void setContactOperate(ContactSearch operate) {
        this.mContactOpr = operate;
    }

    @Override
    public boolean accepts(InputMode inputMode) {
        // True only when the input's domain equals an entry of localDomains; the loop variable
        // hides the domain field.
        boolean result = false;
        for (String domain : localDomains) {
            if (domain.equals(inputMode.domain)) {
                result = true;
                break;
            }
        }
        return result;
    }

}
