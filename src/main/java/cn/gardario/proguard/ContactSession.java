/*
 * Runs a multi-turn contact lookup dialogue. putMode routes each incoming InputMode by its domain
 * and by sessionState, looks contacts up through the injected ContactSearch, and sends JSON
 * replies through outputProtocol. Turns that finish the dialogue then call release().
 * sessionState, contactList, phoneList, contactId, contactName and photoId carry the conversation
 * between turns, so a numeric selection in a later turn indexes the list stored by an earlier
 * search. setContactProvider and setAppProvider must be called before any search, because
 * searchContact, showContactNumber and openWebsite use those providers directly.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.NumberAttribution;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.ContactSearch;
import cn.gardario.vui.interfaces.SearchModel;
import cn.gardario.vui.modes.AppInfo;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactSession extends BaseSession {
	/**
	 * Used by searchContact and showContactNumber; it must be set through setContactProvider
	 * before either runs.
	 */
	private ContactSearch contactProvider;
	/**
	 * Queried only by openWebsite, for installed apps whose name matches a site name.
	 */
	private SearchModel appProvider;

	/**
	 * Result of the last searchContact. While sessionState is MUTIPLE_CONTACTS, handleContactInput
	 * indexes it with the user's 1-based selection.
	 */
	private ArrayList contactList;
	/**
	 * Phones of the contact currently shown. The CONTACT_SHOW branch of putMode picks one of them
	 * by a 1-based selection.
	 */
	private ArrayList phoneList;
	private ArrayList appList;

	/**
	 * Domains accepted by accepts(), matched by exact string equality.
	 */
	private static final String[] domains = { "cn.gardario.contact",
			"DOMAIN_LOCAL", "UNKNOWN" };

	private String number;
	private String contactId;
	private String contactName;
	private String photoId;
	/**
	 * Decides how the next LocalMode input is read: INPUT_CONTACT expects a name or number,
	 * MUTIPLE_CONTACTS expects a list index, and CONTACT_SHOW expects a phone index.
	 */
	private String sessionState;

	/**
	 * When a contact search finds nobody and the searched name equals one of these entries,
	 * openWebsite answers instead of the not-found message. Each entry needs a matching branch in
	 * openWebsite, or its URL stays null.
	 */
	private final String[] siteNames = { "百度", "搜狐", "新浪", "淘宝", "阿里巴巴", "中国移动",
			"中国联通" };

	/**
	 * Builds one entry per contact with id, name, photo id, the contact's numbers joined by
	 * commas, and an onSelected payload built from the 0-based position. The array goes under
	 * result.person next to a cancel payload, and the choose-item prompt is set as both answer and
	 * tts.
	 */
	protected JSONObject buildContactList(ArrayList contactList2) {

		JSONArray contacts = new JSONArray();
		for (int i = 0; i < contactList2.size(); i++) {
			ContactInfo contactInfo = (ContactInfo) contactList2.get(i);
			String displayName = contactInfo.getDisplayName();
			String contactPhotoId = String.valueOf(contactInfo.getPhotoId());
			String contactId = String.valueOf(contactInfo.getId());
			ArrayList phones = contactInfo.getPhones();
			StringBuilder numstr = new StringBuilder();
			// Adds a comma after every number except the last, so phones 123 and 456 give
			// "123,456".
			for (int j = 0; j < phones.size(); j++)
				if (j + 1 == phones.size())
					numstr.append(((PhoneNumberInfo) phones.get(j)).getNumber());
				else
					numstr.append(((PhoneNumberInfo) phones.get(j)).getNumber())
							.append(",");

			String contactNum = numstr.toString();

			String buildSelectJson = PreferenceConstants
					.buildSelectJson(i);
			JSONObject contact = new JSONObject();
			putStringIfNotEmpty(contact, "id", contactId);
			putStringIfNotEmpty(contact, "name", displayName);
			putStringIfNotEmpty(contact, "pic", contactPhotoId);
			putStringIfNotEmpty(contact, "number", contactNum);
			putStringIfNotEmpty(contact, "onSelected",
					buildSelectJson);
			contacts.put(contact);
		}

		JSONObject result = new JSONObject();
		putJson(result, "person", contacts);
		// The cancel payload carries confirm "cancel", which is the value tryHandleCancel compares
		// against.
		putStringIfNotEmpty(result, "onCancel",
				"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");

		JSONObject data = new JSONObject();
		putStringIfNotEmpty(data, "answer",
							PreferenceConstants.getPreference("contact_choose_item_tts"));
		putStringIfNotEmpty(data, "tts",
				PreferenceConstants.getPreference("contact_choose_item_tts"));
		putJson(data, "result", result);

		return data;
	}

	/**
	 * Returns a one-element array holding a CONTACT_SEND command. Its semantic.intent holds the
	 * contact name (passed in as smsContent), the numbers as a JSON array, and the receiver name.
	 */
	private JSONArray buildSendContact(String smsContent, ArrayList destNums, String destName) {
		JSONArray array = new JSONArray();
		JSONObject CONTACT_SEND = new JSONObject();
		putStringIfNotEmpty(CONTACT_SEND, "rc", "0");
		putStringIfNotEmpty(CONTACT_SEND, "code", "CONTACT_SEND");
		putStringIfNotEmpty(CONTACT_SEND, "service",
				"cn.gardario.contact");
		putStringIfNotEmpty(CONTACT_SEND, "text", "把" + smsContent + "的号码发给" + destName);

		JSONObject semantic = new JSONObject();
		JSONObject intent = new JSONObject();
		putStringIfNotEmpty(intent, "name", smsContent);
		JSONArray array1 = new JSONArray();
		// Each destination number becomes its own array element, in list order.
		for (int i = 0; i < destNums.size(); i++)
			array1.put(destNums.get(i));
		putJson(intent, "contactNumber", array1);
		putStringIfNotEmpty(intent, "receiverName", destName);
		putJson(semantic, "intent", intent);
		putJson(CONTACT_SEND, "semantic", semantic);
		putStringIfNotEmpty(CONTACT_SEND, "codeUnsupportedText", "很抱歉，暂不支持联系人发送功能，请参考帮助尝试其他指令");
		putStringIfNotEmpty(CONTACT_SEND, "history",
				"cn.gardario.contact");
		array.put(CONTACT_SEND);
		return array;
	}

	/**
	 * Returns a one-element array holding an SMS_SEND command. The intent's name, number and
	 * content take the first, second and third arguments in that order. buildContactChoices passes
	 * the contact name, one phone number and null.
	 */
	private JSONArray buildSmsSend(String smsContent, String contactName, String number) {
		JSONArray array = new JSONArray();

		JSONObject SMS_SEND = new JSONObject();
		putStringIfNotEmpty(SMS_SEND, "rc", "0");
		putStringIfNotEmpty(SMS_SEND, "id", "test_id");
		putStringIfNotEmpty(SMS_SEND, "service", "cn.gardario.sms");
		putStringIfNotEmpty(SMS_SEND, "code", "SMS_SEND");
		putJson(SMS_SEND, "hasAnswer", false);

		JSONObject semantic = new JSONObject();
		JSONObject intent = new JSONObject();
		putStringIfNotEmpty(intent, "name", smsContent);
		putStringIfNotEmpty(intent, "number", contactName);
		putStringIfNotEmpty(intent, "content", number);
		putStringIfNotEmpty(intent, "codeUnsupportedText", "暂不支持发送短信操作");
		putJson(semantic, "intent", intent);
		putJson(SMS_SEND, "semantic", semantic);
		putStringIfNotEmpty(SMS_SEND, "history",
				"cn.gardario.sms");

		array.put(SMS_SEND);
		return array;
	}

	/**
	 * Returns a one-element array holding a call command whose semantic.intent carries the contact
	 * name and number.
	 */
	private JSONArray buildCallSend(String contactName, String contactNumber) {
		JSONArray array = new JSONArray();
		JSONObject CALL_SEND = new JSONObject();
		putStringIfNotEmpty(CALL_SEND, "rc", "0");
		putStringIfNotEmpty(CALL_SEND, "service",
				"cn.gardario.call");
		JSONObject semantic = new JSONObject();
		JSONObject intent = new JSONObject();
		putStringIfNotEmpty(intent, "name", contactName);
		putStringIfNotEmpty(intent, "number", contactNumber);
		putJson(semantic, "intent", intent);
		putJson(CALL_SEND, "semantic", semantic);
		putStringIfNotEmpty(CALL_SEND, "history",
				"cn.gardario.call");
		array.put(CALL_SEND);
		return array;

	}

	@Override
	public void putMode(InputMode inputMode) {
		LogUtil.d("ContactSession", "putMode:mode " + inputMode);

		// Gating for a session that has already ended. Accepted contact or local input falls
		// through to normal handling. Other accepted input re-prompts the choice only in
		// MUTIPLE_CONTACTS, and otherwise falls through. Unaccepted input works as follows:
		// recognizer input is dropped, a "back" key releases the session, other keys fall through,
		// and any other domain gets the choice prompt again.
		if (sessionEnded) {
			if (accepts(inputMode)) {
				if ("cn.gardario.contact".equals(inputMode.domain)
						|| "DOMAIN_LOCAL".equals(inputMode.domain))
					;
				else if ("MUTIPLE_CONTACTS".equals(sessionState)) {
					BaseOutMode promptChoice = buildChoicePrompt();
					outputProtocol(promptChoice.toString(), domain,
							sessionCode);
					return;
				}
			} else if ("DOMAIN_RECOGNIZER".equals(inputMode.domain)) {
				return;
			} else if ("DOMAIN_KEY".equals(inputMode.domain)) {
				ButtonMessage buttonMsg = (ButtonMessage) inputMode;
				if ("back".equals(buttonMsg.getKey())) {
					release();
					return;
				}
			} else {
				BaseOutMode promptChoice = buildChoicePrompt();
				outputProtocol(promptChoice.toString(), domain, sessionCode);
				return;
			}
		} else {
			// While the session is live, input from an unaccepted domain, or from the domain
			// currently being handled, is reported as unsupported.
			if (!accepts(inputMode)) {
				processUnsupportedInput();
				return;
			}
			if (domain.equals(inputMode.domain)) {
				processUnsupportedInput();
				return;
			}
		}

		// Every input that passes the gating is handled as the contact domain, so later replies
		// carry this value as originType.
		domain = "cn.gardario.contact";
		if ("cn.gardario.contact".equals(inputMode.domain)) {
			loadMode(inputMode);
			ContactMessage contactMsg = (ContactMessage) inputMode;
			sessionCode = contactMsg.code;
			LogUtil.i("ContactSession", "code:" + inputMode.code);
			// CONTACT_SEARCH has four cases. No name and no number asks for input. A number alone
			// is shown and its owner is looked up. A name alone is searched. A name with a number
			// shows that number under that name. Any other code is treated as adding a contact and
			// ends the session.
			if ("CONTACT_SEARCH".equals(inputMode.code)) {
				if (contactMsg.name == null || contactMsg.name.equals("")) {
					if (contactMsg.number == null || contactMsg.number.equals(""))
						promptInputContact();
					else
						showContactNumber(contactMsg.number, null);
				} else {
					if (contactMsg.number == null || contactMsg.number.equals(""))
						searchContact(contactMsg.name);
					else
						showContactNumber(contactMsg.number, contactMsg.name);
				}
			} else {
				sendContactAdd(contactMsg);
				release();
			}
		} else if ("DOMAIN_LOCAL".equals(inputMode.domain)) {
			LocalMode locMsg = (LocalMode) inputMode;

			// A true result means tryHandleCancel has already replied, so nothing more may be sent
			// for this input.
			boolean needRet = tryHandleCancel(locMsg);

			if (needRet)
				return;

			// Type 1 carries free text and type 2 carries a selection. Other types are ignored.
			switch (locMsg.getType()) {
			case 1:
				if ("MUTIPLE_CONTACTS".equals(sessionState)) {
					// Restores unsupportedCount to PreferenceConstants.maxCount after an input
					// that was understood. promptChooseItem then moves the state to INPUT_CONTACT.
					unsupportedCount = PreferenceConstants.maxCount;
					promptChooseItem();
				} else if ("INPUT_CONTACT".equals(sessionState)) {
					sendMessageByName(locMsg.getFreeText());
				} else {
					return;
				}

				break;

			case 2:
				LogUtil.i("ContactSession", "contact .." + sessionState);
				if (sessionState.equals("CONTACT_SHOW")) {
					LogUtil.i("ContactSession", "---contact_show select----");
					// getSelect is 1-based; Integer.valueOf throws on non-numeric text.
					// Values outside 1..phoneList.size() are silently ignored.
					int selectIndex = Integer.valueOf(locMsg.getSelect());
					if (phoneList == null || selectIndex < 1 || selectIndex > phoneList.size())
						return;
					// The selection was valid, so unsupportedCount is restored before the chosen
					// number is shown.
					unsupportedCount = PreferenceConstants.maxCount;
					PhoneNumberInfo phoneNumberInfo = (PhoneNumberInfo) phoneList.get(selectIndex - 1);
					// Only the chosen phone is passed on, so the reply lists one number together
					// with the contact's stored id, name and photo.
					ArrayList numberList = new ArrayList<PhoneNumberInfo>();
					numberList.add(phoneNumberInfo);
					BaseOutMode contactList = new BaseOutMode();
					contactList.domain = "SESSION_END";
					sessionState = "CONTACT_SHOW";
					contactList.type = sessionState;
					contactList.originType = domain;
					contactList.originCode = sessionCode;
					contactList.data = buildContactChoices(contactId, numberList, contactName,
							photoId);
					outputProtocol(contactList.toString(), domain, sessionCode);
					release();
				} else {
					handleContactInput(locMsg);
				}
				break;

			default:
				break;
			}
		} else if ("cn.gardario.error".equals(inputMode.domain)) {
			BaseOutMode outMode = new BaseOutMode();
			outMode.domain = "SESSION_END";
			outMode.type = "ERROR_SHOW";
			outMode.originType = domain;
			outMode.originCode = sessionCode;
			JSONObject data = new JSONObject();
			if (inputMode.getText() == null || inputMode.getText().equals("")) {
				putStringIfNotEmpty(data, "answer",
						PreferenceConstants.getPreference("unkoow_error_tts"));
				putStringIfNotEmpty(data, "tts",
						PreferenceConstants.getPreference("unkoow_error_tts"));

			} else {
				putStringIfNotEmpty(data, "answer", inputMode.getText());
				putStringIfNotEmpty(data, "tts", inputMode.getText());
			}
			putJson(data, "rc", inputMode.rc);
			putStringIfNotEmpty(data, "code", inputMode.code);
			outMode.data = data;
			outputProtocol(outMode.toString(), domain, sessionCode);
			release();
		}
	}

	/**
	 * Handles type-2 selections outside CONTACT_SHOW. In MUTIPLE_CONTACTS the selection is a
	 * 1-based index into contactList, so select "2" picks contactList.get(1). A contact with
	 * phones moves to CONTACT_SHOW and gets number choices; a contact without phones gets a
	 * not-found message. Either way the session ends. In any other state the reply is a TALK_SHOW
	 * that keeps the session open, and it carries the input prompt only in INPUT_CONTACT.
	 */
	private void handleContactInput(LocalMode locMsg) {
		BaseOutMode choice = new BaseOutMode();
		JSONObject data = null;
		choice.domain = "SESSION_SHOW";
		choice.originType = domain;
		choice.originCode = sessionCode;
		if("MUTIPLE_CONTACTS".equals(sessionState)){
			// Integer.valueOf throws NumberFormatException when the selection is not numeric.
			// Out-of-range values go to processUnsupportedInput and leave the session open.
			int selectIndex = Integer.valueOf(locMsg.getSelect());
			if (selectIndex < 1 || selectIndex > contactList.size())
				processUnsupportedInput();
			else{
				unsupportedCount = PreferenceConstants.maxCount;
				ContactInfo contactInfo = (ContactInfo) contactList.get(selectIndex - 1);
				contactName = contactInfo.getDisplayName();
				photoId = String.valueOf(contactInfo.getPhotoId());
				phoneList = contactInfo.getPhones();
				contactId = String.valueOf(contactInfo.getId());
				choice.domain = "SESSION_END";
				if (phoneList != null && phoneList.size() > 0) {
					sessionState = "CONTACT_SHOW";
					choice.type = sessionState;
					data = buildContactChoices(contactId, phoneList, contactName, photoId);
				} else {
					data = new JSONObject();
					choice.type = "TALK_SHOW";
					putStringIfNotEmpty(
							data,
							"answer",
							DataTool.formatString(
									PreferenceConstants.getPreference("contact_not_found_name_tts"),
									contactName));
					putStringIfNotEmpty(
							data,
							"tts",
							DataTool.formatString(
									PreferenceConstants.getPreference("contact_not_found_name_tts"),
									contactName));
				}
				choice.data = data;
				outputProtocol(choice.toString(), domain, sessionCode);
				release();
			}
			
		}else{
			if ("INPUT_CONTACT".equals(sessionState)) {
				data = new JSONObject();
				putStringIfNotEmpty(data, "answer",
						PreferenceConstants.getPreference("contact_input_tts"));
				putStringIfNotEmpty(data, "tts",
						PreferenceConstants.getPreference("contact_input_tts"));
			}
			choice.type = "TALK_SHOW";
			choice.originType = domain;
			choice.originCode = sessionCode;
			choice.data = data;
			outputProtocol(choice.toString(), domain, sessionCode);
		}
		
	}

	/**
	 * Returns true when it has already replied and putMode must stop. It acts only in
	 * MUTIPLE_CONTACTS. Type 0 with confirm "cancel" ends the session with the cancel prompt; type
	 * 0 with any other confirm returns false. The else-if condition holds for every type except 2,
	 * so any other type gets the choose-item prompt again and true. Type 2 returns false, so the
	 * selection is processed.
	 */
	private boolean tryHandleCancel(LocalMode locMsg) {
		int type = locMsg.getType();

		LogUtil.i("ContactSession", "type--------: " + type + "  "
				+ sessionState);
		if ("MUTIPLE_CONTACTS".equals(sessionState)) {
			if (type == 0) {
				BaseOutMode outMode = new BaseOutMode();
				outMode.domain = "SESSION_END";
				outMode.originCode = sessionCode;
				outMode.originType = domain;
				if (locMsg.getConfirm().equals("cancel")) {
					outMode.type = "TALK_SHOW";
					JSONObject data = new JSONObject();
					putStringIfNotEmpty(data, "answer",
							PreferenceConstants.getPreference("cancel_operation_tts"));
					putStringIfNotEmpty(data, "tts",
							PreferenceConstants.getPreference("cancel_operation_tts"));
					outMode.data = data;
					outputProtocol(outMode.toString(), domain, sessionCode);
					release();
					return true;
				}
			} else if (type != 2 || type == -1) {
				BaseOutMode choiceMode = new BaseOutMode();
				choiceMode.domain = "SESSION_SHOW";
				choiceMode.type = "TALK_SHOW";
				choiceMode.originType = "cn.gardario.call";
				choiceMode.originCode = sessionCode;
				JSONObject data = new JSONObject();
				String tts = "";
				if ("MUTIPLE_CONTACTS".equals(sessionState))
					tts = PreferenceConstants.getPreference("contact_choose_item_tts");
				else
					tts = PreferenceConstants.getPreference("contact_choose_item_tts");
				putStringIfNotEmpty(data, "answer", tts);
				putStringIfNotEmpty(data, "tts", tts);
				choiceMode.data = data;

				outputProtocol(choiceMode.toString(), domain, sessionCode);
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks for a contact and sets INPUT_CONTACT, so the next free-text input goes to
	 * sendMessageByName. The session stays open.
	 */
	private void promptInputContact() {
		BaseOutMode choiceMode = new BaseOutMode();
		choiceMode.domain = "SESSION_SHOW";
		choiceMode.originCode = sessionCode;
		choiceMode.originType = domain;
		sessionState = "INPUT_CONTACT";
		choiceMode.type = sessionState;
		JSONObject data = new JSONObject();
		putStringIfNotEmpty(data, "answer",
				PreferenceConstants.getPreference("contact_input_tts"));
		putStringIfNotEmpty(data, "tts",
				PreferenceConstants.getPreference("contact_input_tts"));
		choiceMode.data = data;

		outputProtocol(choiceMode.toString(), domain, sessionCode);
	}

	/**
	 * Returns true only when every character is a digit as judged by Character.isDigit, which
	 * includes non-ASCII digits. An empty string also returns true.
	 */
	private boolean isDigits(String testString) {

		for (int i = 0; i < testString.length(); i++) {
			char charAt = testString.charAt(i);
			if (!Character.isDigit(charAt))
				return false;
		}
		return true;
	}

	/**
	 * Builds an open-session TALK_SHOW prompt with originType cn.gardario.sms. Both branches read
	 * the same preference key, so the text does not depend on the state.
	 */
	private BaseOutMode buildChoicePrompt() {
		BaseOutMode promptChoice = new BaseOutMode();
		promptChoice.domain = "SESSION_SHOW";
		promptChoice.type = "TALK_SHOW";
		promptChoice.originType = "cn.gardario.sms";
		promptChoice.originCode = sessionCode;
		JSONObject data = new JSONObject();

		String tts = "";
		if ("MUTIPLE_CONTACTS".equals(sessionState))
			tts = PreferenceConstants
					.getPreference("contact_choose_item_tts");
		else
			tts = PreferenceConstants.getPreference("contact_choose_item_tts");

		putStringIfNotEmpty(data, "answer", tts);
		putStringIfNotEmpty(data, "tts", tts);

		promptChoice.data = data;

		return promptChoice;
	}

	public void setContactProvider(ContactSearch formatContactList) {
		this.contactProvider = formatContactList;
	}

	/**
	 * Removes characters with DataTool.delChar, then treats the rest as a phone number if it is
	 * all digits, or as a name otherwise. For example, "13800000000" goes to showContactNumber.
	 * Because isDigits accepts the empty string, text reduced to nothing also goes to
	 * showContactNumber.
	 */
	private void sendMessageByName(String inputMsg) {
		System.out.print("sendMsgWithName : ");
		String replaceAll = DataTool.delChar(inputMsg);
		if (isDigits(replaceAll))
			showContactNumber(replaceAll, null);
		else {
			searchContact(replaceAll);
		}
	}

	/**
	 * Builds a CONTACT_ADD reply with the formatted add prompt, and puts the message's name and
	 * number under result. It does not release the session itself; putMode calls release() right
	 * after it.
	 */
	private void sendContactAdd(ContactMessage msg) {
		BaseOutMode outMode = new BaseOutMode();
		outMode.domain = "SESSION_END";
		outMode.type = "CONTACT_ADD";
		outMode.originType = domain;
		outMode.originCode = sessionCode;

		JSONObject data = new JSONObject();
		putStringIfNotEmpty(
				data,
				"answer",
				DataTool.formatString(
						PreferenceConstants.getPreference("contact_add_tts"),
						msg.name));
		putStringIfNotEmpty(
				data,
				"tts",
				DataTool.formatString(
						PreferenceConstants.getPreference("contact_add_tts"),
						msg.name));
		JSONObject result = new JSONObject();
		putStringIfNotEmpty(result, "number", msg.number);
		putStringIfNotEmpty(result, "name", msg.name);
		putJson(data, "result", result);
		outMode.data = data;
		outputProtocol(outMode.toString(), domain, sessionCode);
	}

	/**
	 * The search has three outcomes. More than one match lists the matches and keeps the session
	 * open in MUTIPLE_CONTACTS. Exactly one match stores that contact, shows its numbers (or a
	 * no-number message) and releases. No match, or a null result, tries openWebsite first and
	 * otherwise replies that no one was found, then releases.
	 */
	private void searchContact(String contact_name) {
		BaseOutMode outMode = new BaseOutMode();
		outMode.originType = domain;
		outMode.originCode = sessionCode;
		contactList = contactProvider
				.searchContacts(contact_name);
		if (contactList != null) {
			if (contactList.size() > 1) {

				outMode.domain = "SESSION_SHOW";
				sessionState = "MUTIPLE_CONTACTS";
				// The state is also recorded on the base session through lastProtocolType and
				// setLastText.
				lastProtocolType = sessionState;
				setLastText(sessionState);
				outMode.type = sessionState;

				outMode.data = buildContactList(contactList);
				outputProtocol(outMode.toString(), domain,
							sessionCode);
			} else if (contactList.size() == 1) {
				// The single match is stored in the session fields, so its data matches what a
				// later selection from contactList would produce.
				ContactInfo contactInfo = (ContactInfo) contactList.get(0);
				contactName = contactInfo.getDisplayName();
				photoId = String.valueOf(contactInfo.getPhotoId());
				phoneList = contactInfo.getPhones();
				contactId = String.valueOf(contactInfo.getId());

				JSONObject data;
				outMode.domain = "SESSION_END";
				if (phoneList != null && phoneList.size() > 0) {
					sessionState = "CONTACT_SHOW";
					outMode.type = sessionState;
					data = buildContactChoices(contactId, phoneList, contactName, photoId);
				} else {
					outMode.type = "TALK_SHOW";
					data = buildNotFoundName(contactName);
				}

				outMode.data = data;
				outputProtocol(outMode.toString(), domain, sessionCode);

				release();

			} else {
				// Only a name that exactly matches a siteNames entry returns true here. The
				// not-found reply is skipped in that case.
				if (openWebsite(contact_name)) {
					release();
					return;
				}

				outMode.domain = "SESSION_END";
				outMode.type = "TALK_SHOW";
				outMode.data = buildNotFoundSearch(contact_name);
				outputProtocol(outMode.toString(), domain, sessionCode);

				release();
			}
		} else {
			if (openWebsite(contact_name)) {
				release();
				return;
			}

			outMode.domain = "SESSION_END";
			outMode.type = "TALK_SHOW";
			outMode.data = buildNotFoundSearch(contact_name);
			outputProtocol(outMode.toString(), domain, sessionCode);

			release();
		}

	}
	
	/**
	 * For each phone it adds the number, its attribution when the number is non-empty, an
	 * onSelected payload, and SMS and call commands. onSelected uses the 0-based position, while
	 * putMode's selection is 1-based and subtracts one; two phones give positions 0 and 1 for user
	 * choices 1 and 2. All numbers are also gathered into one onSendContact command.
	 */
	private JSONObject buildContactChoices(String contactId, ArrayList phonelist,
			String contactName, String photoId) {
		JSONArray numbers = new JSONArray();
		ArrayList tmpnums = new ArrayList();
		for (int i = 0; i < phonelist.size(); i++) {

			String numStr = ((PhoneNumberInfo) phonelist.get(i)).getNumber();
			tmpnums.add(numStr);
			String select = PreferenceConstants.buildSelectJson(i);

			JSONObject number = new JSONObject();
			putStringIfNotEmpty(number, "number", numStr);
			if (numStr != null && !"".equals(numStr))
				putStringIfNotEmpty(number, "numberAttribution",
						NumberAttribution.getAttributionAndVendor(numStr));
			putStringIfNotEmpty(number, "onSelected", select);

			// The arguments fill the intent's name with the contact name and its number with the
			// phone string; content gets null.
			JSONArray sms = buildSmsSend(contactName, numStr, null);
			putJson(number, "onSMS", sms);

			JSONArray call = buildCallSend(contactName, numStr);
			putJson(number, "onCall", call);
			numbers.put(number);
		}
		JSONObject contactInfo = new JSONObject();
		putStringIfNotEmpty(contactInfo, "answer", PreferenceConstants
						.getPreference("contact_choose_item_tts"));
		putStringIfNotEmpty(contactInfo, "tts", PreferenceConstants
						.getPreference("contact_choose_item_tts"));

		JSONObject result = new JSONObject();
		putStringIfNotEmpty(result, "id", contactId);
		putStringIfNotEmpty(result, "name", contactName);
		putStringIfNotEmpty(result, "pic", photoId);
		putJson(result, "numbers", numbers);

		JSONArray sendContact = buildSendContact(contactName, tmpnums, null);
		putJson(result, "onSendContact", sendContact);
		putJson(contactInfo, "result", result);
		return contactInfo;
	}

	/**
	 * Shows a single number and ends the session. With no name given, it looks up the owner by
	 * passing the number to getContactByName. When no contact is found, contactName, photoId and
	 * contactId keep whatever values earlier turns left in them.
	 */
	private void showContactNumber(String number, String name) {
		BaseOutMode outMode = new BaseOutMode();
		outMode.domain = "SESSION_END";
		sessionState = "CONTACT_SHOW";
		outMode.type = sessionState;
		outMode.originType = domain;
		outMode.originCode = sessionCode;
		this.number = number;

		if (name == null) {
			ContactInfo contactInfo = contactProvider
					.getContactByName(this.number);
			if (contactInfo != null) {
				contactName = contactInfo.getDisplayName();
				photoId = String.valueOf(contactInfo.getPhotoId());
				contactId = String.valueOf(contactInfo.getId());
			}
		} else {
			contactName = name;
		}
		ArrayList numlist = new ArrayList();

		// The number is wrapped in a new PhoneNumberInfo, so it goes through buildContactChoices
		// the same way a stored phone does.
		PhoneNumberInfo phoneInfo = new PhoneNumberInfo();
		phoneInfo.setNumber(number);
		numlist.add(phoneInfo);

		outMode.data = buildContactChoices(contactId, numlist, contactName, photoId);
		outputProtocol(outMode.toString(), domain, sessionCode);

		release();
	}

	/**
	 * Used when the contact exists but has no phones. Its speech text is the same as
	 * buildNotFoundSearch's; only the extraInfoKey value differs: noNumberValue here.
	 */
	private JSONObject buildNotFoundName(String contactName) {
		JSONObject data = new JSONObject();
		putStringIfNotEmpty(
				data,
				"answer",
				DataTool.formatString(
						PreferenceConstants.getPreference("contact_not_found_name_tts"),
						contactName));
		putStringIfNotEmpty(
				data,
				"tts",
				DataTool.formatString(
						PreferenceConstants.getPreference("contact_not_found_name_tts"),
						contactName));
		putStringIfNotEmpty(data, PreferenceConstants.extraInfoKey,
				PreferenceConstants.noNumberValue);
		return data;
	}

	/**
	 * Used when no contact matched, and marks the reply with noPersonValue under extraInfoKey.
	 */
	private JSONObject buildNotFoundSearch(String contactName) {
		JSONObject data = new JSONObject();
		putStringIfNotEmpty(
				data,
				"answer",
				DataTool.formatString(
						PreferenceConstants.getPreference("contact_not_found_name_tts"),
						contactName));
		putStringIfNotEmpty(
				data,
				"tts",
				DataTool.formatString(
						PreferenceConstants.getPreference("contact_not_found_name_tts"),
						contactName));
		putStringIfNotEmpty(data, PreferenceConstants.extraInfoKey,
				PreferenceConstants.noPersonValue);
		return data;
	}

	/**
	 * Asks the user again to choose but moves the state to INPUT_CONTACT. The next free text is
	 * then read as a name or number, not as a list index.
	 */
	private void promptChooseItem() {

		BaseOutMode choiceMode = new BaseOutMode();
		choiceMode.originType = domain;
		choiceMode.originCode = sessionCode;
		choiceMode.domain = "SESSION_SHOW";
		sessionState = "INPUT_CONTACT";
		choiceMode.type = sessionState;
		JSONObject data = new JSONObject();
		putStringIfNotEmpty(data, "answer",
				PreferenceConstants.getPreference("contact_choose_item_tts"));
		putStringIfNotEmpty(data, "tts",
				PreferenceConstants.getPreference("contact_choose_item_tts"));
		choiceMode.data = data;
		outputProtocol(choiceMode.toString(), domain, sessionCode);
	}

	public void setAppProvider(SearchModel appProvider) {
		this.appProvider = appProvider;
	}

	// For a known site name, launches a matching app or else opens the site's mobile page
	private boolean openWebsite(String name) {

		// The match must be exact. Any match returns true, whether an app was launched or a site
		// reply was sent.
		for (int i = 0; i < siteNames.length; i++) {
			if (name.equals(siteNames[i])) {

				String url = null;
				if (name.equals("百度"))
					url = "http://m.baidu.com";
				else if (name.equals("搜狐"))
					url = "http://m.sohu.com/";
				else if (name.equals("新浪"))
					url = "http://3g.sina.com.cn";
				else if (name.equals("淘宝"))
					url = "http://m.taobao.com";
				else if (name.equals("阿里巴巴"))
					url = "http://china.alibaba.com";
				else if (name.equals("中国移动"))
					url = "http://m.baidu.com/s?word=%E4%B8%AD%E5%9B%BD%E7%A7%BB%E5%8A%A8";
				else if (name.equals("中国联通"))
					url = "http://mob.10010.com";

				// Stores the result in appList. Only the first app found is launched.
				appList = appProvider.searchByName(name);

				if (null != appList && appList.size() > 0) {

					LogUtil.d("ContactSession", "search App app size :" + appList.size());
					launchApp(appList);

				} else {

					// With no matching app, the APP_LAUNCH message is built by hand under the
					// PreferenceConstants key names. It carries the site URL and the searched
					// name, and it is not followed by release().
					JSONObject root = new JSONObject();
					putStringIfNotEmpty(root, PreferenceConstants.domainKey, "SESSION_END");
					putStringIfNotEmpty(root, PreferenceConstants.typeKey, "APP_LAUNCH");
					putStringIfNotEmpty(root, PreferenceConstants.originTypeKey, "cn.gardario.appmgr");
					putStringIfNotEmpty(root, PreferenceConstants.originCodeKey, "APP_LAUNCH");

					JSONObject data = new JSONObject();
					JSONObject result = new JSONObject();
					putStringIfNotEmpty(result, "url", url);
					putStringIfNotEmpty(result, "keyword", name);
					putStringIfNotEmpty(data, "answer", "为您打开" + name);
					putStringIfNotEmpty(data, "tts", "为您打开" + name);
					putJson(data, "result", result);

					putJson(root, "data",data);

					outputProtocol(root.toString(), "cn.gardario.appmgr", "APP_LAUNCH");
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * Launches the first AppInfo in the list and ends the session. An empty or null list sends
	 * nothing and leaves the session as it is.
	 */
	private void launchApp(ArrayList appList) {
		BaseOutMode outMode = new BaseOutMode();

		outMode.originType = "cn.gardario.appmgr";
		outMode.originCode = "APP_LAUNCH";

		outMode.type = "APP_LAUNCH";
		if (null != appList && appList.size() > 0) {
			AppInfo appInfo = (AppInfo) appList.get(0);
			outMode.domain = "SESSION_END";
			outMode.data = buildAppLaunch(appInfo, "打开");
			outputProtocol(outMode.toString(), "cn.gardario.appmgr", "APP_LAUNCH");
			release();
		}
	}

	/**
	 * The spoken text joins a fixed prefix, the verb passed in as name, a fixed word and the app
	 * label. result holds the label, package name and class name.
	 */
	private JSONObject buildAppLaunch(AppInfo appInfo, String name) {
		JSONObject data = new JSONObject();
		putStringIfNotEmpty(data, "answer", "正在为您" + name + "应用"
				+ appInfo.mAppLabel);
		putStringIfNotEmpty(data, "tts", "正在为您" + name + "应用"
				+ appInfo.mAppLabel);
		putJson(data, "result", buildAppInfo(appInfo.mAppLabel,
				appInfo.mPackageName, appInfo.mClassName));
		return data;
	}

	private JSONObject buildAppInfo(String appName, String packageName,
			String className) {
		JSONObject appInfo = new JSONObject();
		putStringIfNotEmpty(appInfo, "app_name", appName);
		putStringIfNotEmpty(appInfo, "package_name", packageName);
		putStringIfNotEmpty(appInfo, "class_name", className);
		return appInfo;
	}

	/**
	 * Scans domains in a linear search for an exact match with the input's domain. It returns
	 * false when no entry matches.
	 */
	@Override
	public boolean accepts(InputMode inputMode) {
		boolean flag = false;
		int i = 0;
		do {
			if (i >= domains.length)
				break;
			if (inputMode.domain.equals(domains[i])) {
				flag = true;
				break;
			}
			i++;
		} while (true);
		return flag;
	}
}
