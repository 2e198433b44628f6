/*
 * Runs a turn-by-turn voice dialogue for cn.gardario.hotline call and search requests, turning
 * each input into a JSON protocol message sent through outputProtocol. A hotline input first looks
 * up each entry's name through the ContactSearch given to setContactSearch. On the first non-empty
 * match the session switches to the local-contact path; otherwise it answers from the hotline
 * entries themselves. Either path may show a list of contacts or numbers, then a call
 * confirmation, and later DOMAIN_LOCAL inputs carry the user's numbered pick or ok/cancel back
 * into putMode. The local path tracks its step in resultType and the hotline path in stateType,
 * while unrecognised replies spend unsupportedCount until release ends the session.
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

/**
 * setContactSearch must be called before a hotline input with entries arrives, because putMode
 * calls contactLookup without a null check.
 */
public class YellowpageSession extends BaseSession {
	/**
	 * Set true once a hotline entry name matches at least one local contact, and it then selects
	 * the local-contact branches in putMode. Nothing in this class sets it back to false.
	 */
	private boolean useLocalContacts = false;
	/**
	 * The fields up to resultType hold the local-contact choice: the picked number, photo id, id,
	 * phone list and name. resultType is the local path's current step, MUTIPLE_CONTACTS,
	 * MUTIPLE_NUMBERS or CONFIRM_CALL.
	 */
	String selectedNumber;
	String contactPhotoId;
	String contactId;
	ArrayList phoneNumbers;
	String contactName;
	String resultType;

	/**
	 * These are the domains accepts lets through; MAYBE_SEARCH is handled in putMode but is not
	 * among them.
	 */
	private static final String[] supportedDomains = {
		"cn.gardario.hotline", "UNKNOWN", "DOMAIN_LOCAL",
	};

	/**
	 * The hotline path's current step: MUTIPLE_CONTACTS, MUTIPLE_NUMBERS or CONFIRM_CALL.
	 * handleLocalSelection reads only this field, never resultType.
	 */
	private String stateType;
	/**
	 * confirmNumber and contactDisplayName hold the hotline number and name shown for
	 * confirmation, and buildConfirmResult reuses them on ok.
	 */
	private String confirmNumber;
	private String contactDisplayName;
	/**
	 * candidateNumbers holds one hotline entry's numbers and candidateEntries the hotline entries
	 * offered as a list; a numbered pick of n indexes element n-1.
	 */
	private ArrayList candidateNumbers;
	private ArrayList candidateEntries;
	private ContactSearch contactLookup;
	/**
	 * The result of the last contact search in putMode, and the list that a local MUTIPLE_CONTACTS
	 * pick indexes into.
	 */
	ArrayList localContacts;

	/**
	 * Pre-screens a DOMAIN_LOCAL input against the hotline step and returns true when it has
	 * already answered, so putMode must stop. It returns false to let putMode's switch handle the
	 * input. While a hotline list is shown, a type 0 input is either cancel or unrecognised, and a
	 * type 2 pick passes on to the INPUT_CONTACT check.
	 */
	private boolean handleLocalSelection(LocalMode inMode) {
		int type = inMode.getType();
		LogUtil.i("YellowpageSession", "type--------: " + type + "  " + stateType);
		if (("MUTIPLE_CONTACTS".equals(stateType) || "MUTIPLE_NUMBERS".equals(stateType))) {
			if (type == 0) {
				// 取消确认号码，终止会话
				BaseOutMode outMode = new BaseOutMode();
				outMode.domain = "SESSION_END";
				outMode.originCode = sessionCode;
				outMode.originType = domain;
				// A cancel ends the session here; the switch does not see the input.
				if (inMode.getConfirm().equals("cancel")) {
					outMode.type = "TALK_SHOW";
					JSONObject shortAnswerResult = new JSONObject();
					putStringIfNotEmpty(shortAnswerResult, "answer", PreferenceConstants.getPreference("cancel_operation_tts"));
					putStringIfNotEmpty(shortAnswerResult, "tts", PreferenceConstants.getPreference("cancel_operation_tts"));
					outMode.data = shortAnswerResult;
					outputProtocol(outMode.toString(), domain, sessionCode);
					release();
					return true;
				} else {
					LogUtil.d("YellowpageSession", "judgeCurrentType SHOW_TYPE_SOME_NUMBERS or SHOW_TYPE_SOME_PERSON mTalkUnsupportCount: "
							+ unsupportedCount);
					// Anything but cancel while a list is shown counts as unrecognised. For
					// example, a counter of 2 drops to 1 and the user is asked again; a counter of
					// 1 drops to 0 and the session ends with the unsupportEndShow message.
					unsupportedCount--;
					if (unsupportedCount > 0) {
						// stateType is passed so that the re-prompt keeps showing the current list
						// step.
						outputProtocol(buildUnsupportedProtocol(stateType, "可以再说一遍吗").toString(), domain, sessionCode);
						return true;
					} else {
						outputProtocol(buildUnsupportedProtocol(PreferenceConstants.unsupportEndShow, "抱歉，还是没听明白").toString(),
								domain, sessionCode);
						release();
						return true;
					}
				}
			} else if (type == 2) {
			} else {
				// Types other than 0 and 2 also skip the INPUT_CONTACT check and go straight to
				// the switch.
				return false;
			}
		}

		// Reached for any stateType other than the two list steps, or for a type 2 pick during
		// them. In the INPUT_CONTACT step only type 1 input is passed on; anything else asks again
		// for a contact and keeps the session open.
		if ("INPUT_CONTACT".equals(stateType)) {
			System.out.println("--INPUT_CONTACT--");
			if (type == 1) {
			} else {
				BaseOutMode outMode = new BaseOutMode();
				outMode.domain = "SESSION_SHOW";
				outMode.type = "TALK_SHOW";
				outMode.originType = "cn.gardario.call";
				outMode.originCode = sessionCode;
				JSONObject shortAnswerResult = new JSONObject();
				putStringIfNotEmpty(shortAnswerResult, "answer", PreferenceConstants.getPreference("input_contact_call_tts"));
				putStringIfNotEmpty(shortAnswerResult, "tts", PreferenceConstants.getPreference("input_contact_call_tts"));
				outMode.data = shortAnswerResult;
				outputProtocol(outMode.toString(), domain, sessionCode);
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the hotline number list and records the numbers and name it shows, so a later pick of
	 * n confirms candidateNumbers.get(n-1). With more than one number it also sets stateType to
	 * MUTIPLE_NUMBERS; with one number it leaves stateType as it was. The prompt is
	 * contact_multi_number_tts formatted with the name and the number count.
	 */
	private JSONObject buildNumberChoices(ArrayList numbers, String name) {
		JSONObject person = new JSONObject();
		JSONArray persons = new JSONArray();

		candidateNumbers = numbers;
		contactDisplayName = name;
		if (numbers.size() > 1) {
			stateType = "MUTIPLE_NUMBERS";
		}
		for (int i = 0; i < numbers.size(); i++) {
			String number = (String) numbers.get(i);
			// Each row's onSelected sends back its 1-based position, so the third number gives
			// select "3".
			String onSelect = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":" + "\"" + (i + 1) + "\"}";
			JSONObject data = new JSONObject();
			putStringIfNotEmpty(data, "number", number);
			putStringIfNotEmpty(data, "onSelected", onSelect);
			persons.put(data);
		}
		JSONObject jsonData = new JSONObject();
		putJson(jsonData, "numbers", persons);
		putStringIfNotEmpty(jsonData, "name", name);
		// Cancel comes back as a DOMAIN_LOCAL confirm of cancel, which handleLocalSelection treats
		// as ending the session while a list is shown.
		String onCancelDisk = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
		putStringIfNotEmpty(jsonData, "onCancel", onCancelDisk);

		// put answer
		putStringIfNotEmpty(
				person,
				"answer",
				DataTool.formatString(PreferenceConstants.getPreference("contact_multi_number_tts"), name,
						Integer.valueOf(candidateNumbers.size())));
		putStringIfNotEmpty(
				person,
				"tts",
				DataTool.formatString(PreferenceConstants.getPreference("contact_multi_number_tts"), name,
						Integer.valueOf(candidateNumbers.size())));
		putJson(person, "result", jsonData);

		return person;
	}

	/**
	 * Confirmation card for a hotline number, with ok and cancel actions that return as
	 * DOMAIN_LOCAL confirm input. Unlike buildConfirmCallResult it carries no id, photo or
	 * attribution.
	 */
	private JSONObject buildConfirmPrompt(String name, String number) {
		JSONObject person = new JSONObject();

		// put answer
		putStringIfNotEmpty(person, "answer", DataTool.formatString(PreferenceConstants.getPreference("call_confirm_prompt_tts"), name));
		putStringIfNotEmpty(person, "tts", DataTool.formatString(PreferenceConstants.getPreference("call_confirm_prompt_tts"), name));

		// put result
		JSONObject jsonData = new JSONObject();
		putStringIfNotEmpty(jsonData, "name", name);
		putStringIfNotEmpty(jsonData, "number", number);

		String onOKDisk = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}";
		putStringIfNotEmpty(jsonData, "onOK", onOKDisk);

		String onCancelDisk = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
		putStringIfNotEmpty(jsonData, "onCancel", onCancelDisk);

		putJson(person, "result", jsonData);
		return person;
	}

	/**
	 * Each entry's numbers are joined with commas for display. For example, ["110","120"] becomes
	 * "110,120", and an empty list gives "". putStringIfNotEmpty then presumably omits the empty
	 * string. The entries are kept in candidateEntries for the "select" turn.
	 */
	private JSONObject buildPersonChoices(ArrayList result) {
		JSONArray persons = new JSONArray();
		JSONObject person = new JSONObject();
		// Kept so that a hotline pick n takes candidateEntries.get(n-1) and runs it back through
		// buildCallResponse as a one-entry list. Every entry needs a non-null numbers list,
		// because its size is read without a check.
		candidateEntries = result;

		for (int i = 0; i < result.size(); i++) {
			String name = ((ContactsMode.ContactEntry) result.get(i)).name;
			ArrayList numbers = ((ContactsMode.ContactEntry) result.get(i)).numbers;
			StringBuilder temp = new StringBuilder();
			for (int n = 0; n < numbers.size(); n++) {
				temp.append((String) numbers.get(n));
				if (n + 1 != numbers.size()) {
					temp.append(",");
				}
			}
			JSONObject data = new JSONObject();
			putStringIfNotEmpty(data, "name", name);
			String number = temp.toString();
			String onSelected = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":" + "\"" + (i + 1) + "\"}";
			putStringIfNotEmpty(data, "number", number);
			putStringIfNotEmpty(data, "onSelected", onSelected);
			persons.put(data);
		}

		JSONObject jsonData = new JSONObject();
		putJson(jsonData, "person", persons);
		// put answer
		putStringIfNotEmpty(person, "answer", PreferenceConstants.getPreference("contact_searche_item_tts"));
		putStringIfNotEmpty(person, "tts", PreferenceConstants.getPreference("contact_searche_item_tts"));
		putJson(person, "result", jsonData);

		return person;
	}

	/**
	 * The final CALL_OK payload on the hotline path after ok. It is built from the name and number
	 * kept when the confirmation was shown, and it has no action handlers.
	 */
	private JSONObject buildConfirmResult() {
		JSONObject person = new JSONObject();

		// put answer
		putStringIfNotEmpty(person, "answer", DataTool.formatString(PreferenceConstants.getPreference("call_confirm_prompt_tts"), contactDisplayName));
		putStringIfNotEmpty(person, "tts", DataTool.formatString(PreferenceConstants.getPreference("call_confirm_prompt_tts"), contactDisplayName));

		// put result
		JSONObject jsonData = new JSONObject();
		putStringIfNotEmpty(jsonData, "name", contactDisplayName);
		putStringIfNotEmpty(jsonData, "number", confirmNumber);

		putJson(person, "result", jsonData);

		return person;
	}

	/**
	 * The local-path counterpart of buildConfirmResult, built from the contact fields set when the
	 * contact was chosen. It adds attribution text for the number from
	 * NumberAttribution.getAttributionAndVendor.
	 */
	private JSONObject buildConfirmedCallResult() {
		JSONObject person = new JSONObject();

		// put answer
		putStringIfNotEmpty(person, "answer", DataTool.formatString(PreferenceConstants.getPreference("call_confirm_prompt_tts"), contactName));
		putStringIfNotEmpty(person, "tts", DataTool.formatString(PreferenceConstants.getPreference("call_confirm_prompt_tts"), contactName));

		String attribution = NumberAttribution.getAttributionAndVendor(selectedNumber);
		// put result
		JSONObject jsonData = new JSONObject();
		putStringIfNotEmpty(jsonData, "id", contactId);
		putStringIfNotEmpty(jsonData, "name", contactName);
		putStringIfNotEmpty(jsonData, "pic", contactPhotoId);
		putStringIfNotEmpty(jsonData, "number", selectedNumber);
		putStringIfNotEmpty(jsonData, "numberAttribution", attribution);

		putJson(person, "result", jsonData);

		return person;
	}

	/**
	 * An answer-only payload with no result object, used when a local contact has no usable
	 * number.
	 */
	private JSONObject buildContactNotFound() {
		JSONObject person = new JSONObject();

		// put answer
		putStringIfNotEmpty(person, "answer", PreferenceConstants.getPreference("contact_not_found_name_tts"));
		putStringIfNotEmpty(person, "tts", PreferenceConstants.getPreference("contact_not_found_name_tts"));

		return person;
	}

	/**
	 * Both branches put the same contact_number_not_found_tts text, so the name passed in does not
	 * change the output.
	 */
	private JSONObject buildNotFoundResult(String name) {
		JSONObject person = new JSONObject();
		if (name == null) {
			// put answer
			putStringIfNotEmpty(person, "answer", PreferenceConstants.getPreference("contact_number_not_found_tts"));
			putStringIfNotEmpty(person, "tts", PreferenceConstants.getPreference("contact_number_not_found_tts"));
		} else {
			// put answer
			putStringIfNotEmpty(person, "answer", PreferenceConstants.getPreference("contact_number_not_found_tts"));
			putStringIfNotEmpty(person, "tts", PreferenceConstants.getPreference("contact_number_not_found_tts"));
		}

		return person;
	}

	/**
	 * Matches the input's domain exactly against supportedDomains. mode.domain must not be null,
	 * since equals is called on it.
	 */
	@Override
	public boolean accepts(InputMode mode) {
		for (String supportedDomain : supportedDomains) {
			if (mode.domain.equals(supportedDomain)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Must be called before putMode receives a hotline input that has entries.
	 */
	public void setContactSearch(ContactSearch contactLookup) {
		this.contactLookup = contactLookup;
	}

	@Override
	public void putMode(InputMode mode) {
		LogUtil.i("YellowpageSession", ".putMode.YellowpageSession." + mode.domain);
		// domain is fixed to the hotline value on every input, so every reply names it as the
		// origin.
		this.domain = "cn.gardario.hotline";
		if ("cn.gardario.hotline".equals(mode.domain)) {
			LogUtil.d("YellowpageSession", "--if_1--");
			loadMode(mode);
			// sessionCode is taken only from hotline input, and later DOMAIN_LOCAL turns reuse it.
			// The same code also chooses between the YP_CALL and YP_SEARCH branches below.
			this.sessionCode = mode.code;

			ArrayList yellowInfo = ((ContactsMode) mode).getContacts();
			LogUtil.d("YellowpageSession", "--yellowInfo-->" + yellowInfo);
			if (yellowInfo != null) {
				// Searches each entry name in order and stops at the first one that finds any
				// local contact. For entries [A, B] where only B matches, localContacts ends up
				// holding B's matches. If none match, it holds the last search result and the
				// hotline path is taken.
				for (int i = 0; i < yellowInfo.size(); i++) {
					ContactsMode.ContactEntry y = (ContactsMode.ContactEntry) yellowInfo.get(i);
					LogUtil.d("YellowpageSession", "--y" + i + "-->" + y);
					String name = y.name;
					localContacts = contactLookup.searchContacts(name);
					if (localContacts != null && localContacts.size() > 0) {
						LogUtil.d("YellowpageSession", "--localContactList.get(0)-->" + localContacts.get(0));
						useLocalContacts = true;
						break;
					}
				}
			}

			// Local matches win for YP_CALL and YP_SEARCH alike; mode.code decides only on the
			// hotline path.
			if (useLocalContacts && localContacts != null) {
				showContactMatches(localContacts);
			} else {
				if ("YP_CALL".equals(mode.code)) {
					BaseOutMode outMode = buildCallResponse(((ContactsMode) mode).getContacts());
					outputProtocol(outMode.toString(), domain, sessionCode);
					// Only a TALK_SHOW reply ends the session here. List and confirmation replies
					// keep it open for the next DOMAIN_LOCAL turn.
					if ("TALK_SHOW".equals(outMode.type)) {
						release();
					}
				} else if ("YP_SEARCH".equals(mode.code)) {
					BaseOutMode outMode = buildSearchResponse(mode);
					outputProtocol(outMode.toString(), domain, sessionCode);
					// A search reply always ends the session, even when it shows a number list.
					release();
				}
			}

		} else if ("DOMAIN_LOCAL".equals(mode.domain)) {
			LocalMode inMode = (LocalMode) mode;
			int type = inMode.getType();
			// handleLocalSelection may already have answered, and possibly released the session;
			// in that case the switch must not run as well.
			boolean handleType = handleLocalSelection(inMode);
			if (handleType) {
				return;
			}
			switch (type) {
				// confirm or cancel
				case 0: {
					// Confirm step: ok sends CALL_OK with the local or hotline call data, chosen
					// by useLocalContacts, and cancel sends the cancel answer. release runs
					// afterwards in both cases. It also runs when the confirm value is neither,
					// and then nothing is sent.
					BaseOutMode outMode = new BaseOutMode();
					outMode.domain = "SESSION_END";
					outMode.originType = domain;
					if (inMode.getConfirm().equals("ok")) {
						outMode.type = "CALL_OK";
						if (useLocalContacts) {
							outMode.data = buildConfirmedCallResult();
						} else {
							outMode.data = buildConfirmResult();
						}
						outputProtocol(outMode.toString(), domain, sessionCode);
					} else if (inMode.getConfirm().equals("cancel")) {
						outMode.type = "TALK_SHOW";
						JSONObject shortAnswerResult = new JSONObject();
						putStringIfNotEmpty(shortAnswerResult, "answer",
								PreferenceConstants.getPreference("cancel_operation_tts"));
						putStringIfNotEmpty(shortAnswerResult, "tts", PreferenceConstants.getPreference("cancel_operation_tts"));
						outMode.data = shortAnswerResult;
						outputProtocol(outMode.toString(), domain, sessionCode);
					}
					release();

					break;
				}
				// numbered selection from a list
				case 2: {
					BaseOutMode localOutMode = new BaseOutMode();
					localOutMode.domain = "SESSION_SHOW";
					localOutMode.originType = domain;
					localOutMode.originCode = sessionCode;
					// select is the 1-based position sent back by the onSelected action of the
					// list that was shown.
					int select = Integer.valueOf(inMode.getSelect()).intValue();
					if (useLocalContacts) {
						LogUtil.i("YellowpageSession", "Use.local.contact");
						// The local path checks resultType. A pick that arrives while resultType
						// is CONFIRM_CALL or unset does nothing here.
						if ("MUTIPLE_CONTACTS".equals(resultType)) {
							// The retry counter is reset before the range check, so an
							// out-of-range pick below decrements from maxCount. With maxCount 3,
							// it drops to 2 and the user is asked again.
							unsupportedCount = PreferenceConstants.maxCount;
							JSONObject choice = new JSONObject();
							// Selections outside the list count as unrecognised replies.
							if (select >= 1 && select <= localContacts.size()) {
								// select 1 takes element 0 of localContacts, in the same order
								// buildContactChoices numbered the rows.
								ContactInfo selectItem = (ContactInfo) localContacts.get(select - 1);
								contactName = selectItem.getDisplayName();
								contactPhotoId = String.valueOf(selectItem.getPhotoId());
								phoneNumbers = selectItem.getPhones();
								contactId = String.valueOf(selectItem.getId());
									if (phoneNumbers != null && phoneNumbers.size() > 0) {
										if (phoneNumbers.size() > 1) {
											resultType = "MUTIPLE_NUMBERS";
											localOutMode.type = resultType;
											choice = buildPhoneChoices(phoneNumbers, contactName, contactPhotoId, contactId);
										} else if (phoneNumbers.size() == 1) {
											resultType = "CONFIRM_CALL";
											localOutMode.type = resultType;
											selectedNumber = ((PhoneNumberInfo) phoneNumbers.get(0)).getNumber();
											// A null or empty single number ends the session with
											// the not-found answer. break leaves the switch so
											// that the choice below is not sent.
											if(selectedNumber==null||"".equals(selectedNumber)) {
												localOutMode.type = "TALK_SHOW";
												localOutMode.data = buildContactNotFound();
												outputProtocol(localOutMode.toString(), domain, sessionCode);
												release();
												break;
											}
											choice = buildConfirmCallResult(contactId, contactName, contactPhotoId,
													selectedNumber);
										}
								// Sends the number list or confirmation card built above, and the
								// session stays open for the next pick or confirm.
								localOutMode.data = choice;
								outputProtocol(localOutMode.toString(), domain, sessionCode);
									} else {
										// A chosen contact with no phones ends the session with
										// the not-found answer.
										localOutMode.type = "TALK_SHOW";
										localOutMode.data = buildContactNotFound();
										outputProtocol(localOutMode.toString(), domain, sessionCode);
										release();
									}


							} else {
								unsupportedCount--;
								if (unsupportedCount > 0) {
									outputProtocol(buildUnsupportedProtocol(resultType, "可以再说一遍吗").toString(), domain, sessionCode);
								} else {
									outputProtocol(
											buildUnsupportedProtocol(PreferenceConstants.unsupportEndShow, "抱歉，还是没听明白").toString(),
											domain, sessionCode);
									release();
								}
							}
						} else if ("MUTIPLE_NUMBERS".equals(resultType)) {
							// The same reset-then-check as for the contact list. A valid pick
							// moves to CONFIRM_CALL with phoneNumbers.get(select - 1).
							unsupportedCount = PreferenceConstants.maxCount;
							if (select >= 1 && select <= phoneNumbers.size()) {
								resultType = "CONFIRM_CALL";
								localOutMode.type = resultType;
								selectedNumber = ((PhoneNumberInfo) phoneNumbers.get(select - 1)).getNumber();
								localOutMode.data = buildConfirmCallResult(contactId, contactName, contactPhotoId,
										selectedNumber);
								outputProtocol(localOutMode.toString(), domain, sessionCode);
							} else {
								unsupportedCount--;
								if (unsupportedCount > 0) {
									outputProtocol(buildUnsupportedProtocol(resultType, "可以再说一遍吗").toString(), domain, sessionCode);
								} else {
									outputProtocol(
											buildUnsupportedProtocol(PreferenceConstants.unsupportEndShow, "抱歉，还是没听明白").toString(),
											domain, sessionCode);
									release();
								}
							}
						}
					} else {

						LogUtil.i("YellowpageSession", "Use.hotline..");
						// The hotline path checks stateType. The range check is part of this
						// condition, so an out-of-range pick on a contact list falls through to
						// the last branch and spends a retry.
						if ("MUTIPLE_CONTACTS".equals(stateType) && select >= 1 && select <= candidateEntries.size()) {
							// The chosen hotline goes on as if it had come alone.
							ArrayList chosen = new ArrayList();
							chosen.add(candidateEntries.get(select - 1));
							BaseOutMode outMode = buildCallResponse(chosen);
							outputProtocol(outMode.toString(), domain, sessionCode);
							if ("TALK_SHOW".equals(outMode.type)) {
								release();
							}
						} else if ("MUTIPLE_NUMBERS".equals(stateType)) {
							// Here an out-of-range pick does not spend a retry; it resends the
							// contact_choose_item_tts prompt with stateType still MUTIPLE_NUMBERS.
							// A valid pick n confirms candidateNumbers.get(n-1) and moves to
							// CONFIRM_CALL.
							unsupportedCount = PreferenceConstants.maxCount;
								JSONObject person = null;
								BaseOutMode outMode = new BaseOutMode();
								if (select >= 1 && select <= candidateNumbers.size()) {
									stateType = "CONFIRM_CALL";
									outMode.type = stateType;
									confirmNumber = (String) candidateNumbers.get(select - 1);
									person = buildConfirmPrompt(contactDisplayName, confirmNumber);
								} else {
									person = new JSONObject();
									// put answer
									putStringIfNotEmpty(person, "answer", PreferenceConstants.getPreference("contact_choose_item_tts"));
									putStringIfNotEmpty(person, "tts", PreferenceConstants.getPreference("contact_choose_item_tts"));
								}
								outMode.domain = "SESSION_SHOW";
								outMode.type = stateType;
								outMode.data = person;
								outMode.originCode = sessionCode;
								outMode.originType = domain;
								outputProtocol(outMode.toString(), domain, sessionCode);
						} else if ("CONFIRM_CALL".equals(stateType) || "MUTIPLE_CONTACTS".equals(stateType)) {
							// A pick made during the confirmation step, or a bad pick on the
							// contact list, counts as unrecognised.
							LogUtil.d("YellowpageSession", "SELECT SHOW_TYPE_SOME_PERSON mTalkUnsupportCount: " + unsupportedCount);
							unsupportedCount--;
							if (unsupportedCount > 0) {
								outputProtocol(buildUnsupportedProtocol(stateType, "可以再说一遍吗").toString(), domain, sessionCode);
							} else {
								outputProtocol(
										buildUnsupportedProtocol(PreferenceConstants.unsupportEndShow, "抱歉，还是没听明白").toString(),
										domain, sessionCode);
								release();
							}
						}
					}
					break;
				}
				default:
					break;
			}

		} else if ("UNKNOWN".equals(mode.domain) || "MAYBE_SEARCH".equals(mode.domain)) {

			// An unrecognised utterance resets the retry counter and ends the session with an
			// unknown_tts answer. answer and tts each call pickRandomItem separately, so this code
			// does not tie them to the same item.
			unsupportedCount = PreferenceConstants.maxCount;

			BaseOutMode outMode = new BaseOutMode();
			outMode.domain = "SESSION_END";
			outMode.originType = domain;
			outMode.originCode = sessionCode;
			outMode.type = "TALK_SHOW";

			JSONObject shortAnswerResult = new JSONObject();
			putStringIfNotEmpty(shortAnswerResult, "answer",
					PreferenceConstants.pickRandomItem(PreferenceConstants.getPreference("unknown_tts")));
			putStringIfNotEmpty(shortAnswerResult, "tts",
					PreferenceConstants.pickRandomItem(PreferenceConstants.getPreference("unknown_tts")));

			outMode.data = shortAnswerResult;
			outputProtocol(outMode.toString(), domain, sessionCode);
			release();

		} else {
			// Any other domain spends one retry; when the counter reaches zero, the session ends
			// with the unsupportEndShow message.
			unsupportedCount--;
			if (unsupportedCount > 0) {
				outputProtocol(buildUnsupportedProtocol(stateType, "可以再说一遍吗").toString(), domain, sessionCode);
			} else {
				outputProtocol(buildUnsupportedProtocol(PreferenceConstants.unsupportEndShow, "抱歉，还是没听明白").toString(), domain,
						sessionCode);
				release();
			}
		}

	}

	/**
	 * Shows the local matches and sets resultType. Several contacts give a list, while a single
	 * contact goes straight to its number list, a confirmation or a not-found end. An empty list
	 * sends nothing.
	 */
	private void showContactMatches(ArrayList contacts) {
		BaseOutMode outMode = new BaseOutMode();
		outMode.domain = "SESSION_SHOW";
		outMode.originType = domain;
		outMode.originCode = sessionCode;

		if (contacts.size() > 1) {
			resultType = "MUTIPLE_CONTACTS";
			outMode.type = resultType;
			outMode.data = buildContactChoices(contacts);
			outputProtocol(outMode.toString(), domain, sessionCode);
		} else if (contacts.size() == 1) {
			ContactInfo selectItem = (ContactInfo) contacts.get(0);
			contactName = selectItem.getDisplayName();
			contactId = String.valueOf(selectItem.getId());
			contactPhotoId = String.valueOf(selectItem.getPhotoId());
			phoneNumbers = selectItem.getPhones();

			if (phoneNumbers != null && phoneNumbers.size() > 0) {
				if (phoneNumbers.size() > 1) {
					// 多个号码,跳转到列表页
					resultType = "MUTIPLE_NUMBERS";
					outMode.type = resultType;
					outMode.data = buildPhoneChoices(phoneNumbers, contactName, contactPhotoId, contactId);
					outputProtocol(outMode.toString(), domain, sessionCode);
				} else if (phoneNumbers.size() == 1) {
					// 单个号码,跳转到确认页面
					selectedNumber = ((PhoneNumberInfo) phoneNumbers.get(0)).getNumber();
					// A null or empty single number ends the session with SESSION_END and the
					// not-found answer instead of a confirmation.
					if(selectedNumber!=null&&!"".equals(selectedNumber)){
					resultType = "CONFIRM_CALL";
					outMode.type = resultType;
					outMode.data = buildConfirmCallResult(contactId, contactName, contactPhotoId, selectedNumber);
					outputProtocol(outMode.toString(), domain, sessionCode);
					}else{
						outMode.domain = "SESSION_END";
						outMode.type = "TALK_SHOW";
						outMode.data = buildContactNotFound();
						outputProtocol(outMode.toString(), domain, sessionCode);
						release();
					}
				}
			} else {
				// 没有号码,TTS提示,结束会话
				outMode.domain = "SESSION_END";
				outMode.type = "TALK_SHOW";
				outMode.data = buildContactNotFound();
				outputProtocol(outMode.toString(), domain, sessionCode);
				release();
			}
		}
	}

	/**
	 * Builds the hotline reply for a list of entries without sending it, and updates stateType and
	 * the candidate fields; the caller sends it and releases only on TALK_SHOW. Several entries
	 * give a contact list. One entry gives a number list, a confirmation or not-found. No entries
	 * give not-found. It also handles the one-entry list built from a hotline pick.
	 */
	private BaseOutMode buildCallResponse(ArrayList result) {
		BaseOutMode outMode = new BaseOutMode();
		outMode.originType = domain;
		if (result == null || result.size() == 0) {
			outMode.domain = "SESSION_END";
			outMode.type = "TALK_SHOW";
			outMode.data = buildNotFoundResult(null);
		} else if (result != null) {
			if (result.size() > 1) {
				// 多联系人--跳转到列表页
				stateType = "MUTIPLE_CONTACTS";
				outMode.domain = "SESSION_SHOW";
				outMode.type = stateType;
				outMode.data = buildPersonChoices(result);
				outMode.originType = domain;
			} else if (result.size() == 1) {
				outMode.domain = "SESSION_END";
				// 单联系人--获取号码
				ContactsMode.ContactEntry entry = (ContactsMode.ContactEntry) ((ArrayList) result).get(0);
				// The name and numbers are kept for the confirm and number-pick turns that follow.
				contactDisplayName = entry.name;
				candidateNumbers = entry.numbers;
				
				if(candidateNumbers!=null){
				
					if (candidateNumbers.size() > 1) {
						outMode.domain = "SESSION_SHOW";
						stateType = "MUTIPLE_NUMBERS";
						outMode.type = stateType;
						outMode.data = buildNumberChoices(candidateNumbers, contactDisplayName);
					} else if (candidateNumbers.size() == 1) {
						// 单个号码,跳转到确认页面
						confirmNumber = (String) candidateNumbers.get(0);
						if(confirmNumber!=null&&!"".equals(confirmNumber)){
							// The confirmation is marked SESSION_END but typed CONFIRM_CALL. The
							// caller keeps the session open because the type is not TALK_SHOW.
							outMode.domain = "SESSION_END";
							stateType = "CONFIRM_CALL";
							outMode.type = stateType;
							outMode.data = buildConfirmPrompt(contactDisplayName, confirmNumber);
						}else{
							outMode.domain = "SESSION_END";
							outMode.type = "TALK_SHOW";
							outMode.data = buildNotFoundResult(null);
						}
					} else if (candidateNumbers.size() == 0) {
						// 没有号码--TTS提示
						outMode.domain = "SESSION_END";
						outMode.type = "TALK_SHOW";
						outMode.data = buildNotFoundResult(contactDisplayName);
					}
				
				}else {
					outMode.domain = "SESSION_END";
					outMode.type = "TALK_SHOW";
					outMode.data = buildNotFoundResult(contactDisplayName);
				}
			} else {
				outMode.domain = "SESSION_END";
				outMode.type = "TALK_SHOW";
				outMode.data = buildNotFoundResult(null);
			}
		}
		return outMode;
	}

	/**
	 * Answers YP_SEARCH from the first entry only. Its numbers are shown through
	 * buildNumberChoices as CONTACT_SHOW, or a not-found answer is given when the list, the entry
	 * or its numbers are missing. buildNumberChoices still updates candidateNumbers and possibly
	 * stateType, though the caller releases right after.
	 */
	private BaseOutMode buildSearchResponse(InputMode mode) {
		BaseOutMode outMode = new BaseOutMode();
		outMode.domain = "SESSION_END";
		outMode.type = "CONTACT_SHOW";
		outMode.originType = "cn.gardario.hotline";
		ArrayList result = ((ContactsMode) mode).getContacts();
		if (result == null || result.size() == 0) {
			outMode.type = "TALK_SHOW";
			outMode.data = buildNotFoundResult(null);
		} else {
			outMode.type = "CONTACT_SHOW";
			ContactsMode.ContactEntry entry = (ContactsMode.ContactEntry) result.get(0);
			if (entry != null) {
				if (entry.numbers == null || entry.numbers.size() <= 0) {
					outMode.type = "TALK_SHOW";
					outMode.data = buildNotFoundResult(entry.name);
				} else {
					outMode.data = buildNumberChoices(entry.numbers, entry.name);
				}
			} else {
				outMode.type = "TALK_SHOW";
				outMode.data = buildNotFoundResult(null);
			}
		}
		return outMode;
	}

	/**
	 * Local list of contacts: each row carries id, name, photo id and all numbers joined with
	 * commas, so numbers 110 and 120 give "110,120". getPhones must be non-null for every contact.
	 * The list is answered with choose_number_item_tts and, unlike buildPersonChoices, has a
	 * cancel action.
	 */
	private JSONObject buildContactChoices(ArrayList result) {
		JSONArray persons = new JSONArray();
		JSONObject person = new JSONObject();

		for (int i = 0; i < result.size(); i++) {
			ContactInfo contact = (ContactInfo) result.get(i);
			String name = contact.getDisplayName();
			String photoId = String.valueOf(contact.getPhotoId());
			String id = String.valueOf(contact.getId());
			ArrayList numbers = contact.getPhones();

			StringBuilder temp = new StringBuilder();
			for (int n = 0; n < numbers.size(); n++) {
				temp.append(((PhoneNumberInfo) numbers.get(n)).getNumber());
				if (n + 1 != numbers.size()) {
					temp.append(",");
				}
			}
			String number = temp.toString();

			String onSelected = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":" + "\"" + (i + 1) + "\"}";

			JSONObject data = new JSONObject();
			putStringIfNotEmpty(data, "id", id);
			putStringIfNotEmpty(data, "name", name);
			putStringIfNotEmpty(data, "pic", photoId);
			putStringIfNotEmpty(data, "number", number);
			putStringIfNotEmpty(data, "onSelected", onSelected);
			putArrayItem(persons, data);
		}
		JSONObject jsonData = new JSONObject();
		putJson(jsonData, "person", persons);
		String onCancelContact = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
		putStringIfNotEmpty(jsonData, "onCancel", onCancelContact);
		// put answer
		putStringIfNotEmpty(person, "answer", PreferenceConstants.getPreference("choose_number_item_tts"));
		putStringIfNotEmpty(person, "tts", PreferenceConstants.getPreference("choose_number_item_tts"));
		putJson(person, "result", jsonData);
		return person;
	}

	/**
	 * Local number list where row n carries select n plus the number's vendor and attribution
	 * text. The prompt is contact_multi_number_tts formatted with the name and the count, so two
	 * numbers pass 2. Unlike buildNumberChoices it sets no session fields; callers set resultType
	 * and phoneNumbers themselves.
	 */
	private JSONObject buildPhoneChoices(ArrayList numbers, String name, String photoId, String id) {
		JSONObject person = new JSONObject();
		JSONArray persons = new JSONArray();

		for (int i = 0; i < numbers.size(); i++) {
			String number = ((PhoneNumberInfo) numbers.get(i)).getNumber();
			String onSelect = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":" + "\"" + (i + 1) + "\"}";
			String attribution = NumberAttribution.getVendorAndAttribution(number);
			JSONObject data = new JSONObject();
			putStringIfNotEmpty(data, "number", number);
			putStringIfNotEmpty(data, "numberAttribution", attribution);
			putStringIfNotEmpty(data, "onSelected", onSelect);
			putArrayItem(persons, data);
		}
		JSONObject jsonData = new JSONObject();
		putJson(jsonData, "numbers", persons);
		putStringIfNotEmpty(jsonData, "name", name);
		putStringIfNotEmpty(jsonData, "id", id);
		putStringIfNotEmpty(jsonData, "pic", photoId);
		String onCancelPhone = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
		putStringIfNotEmpty(jsonData, "onCancel", onCancelPhone);
		// put answer
		putStringIfNotEmpty(person, "answer",
				DataTool.formatString(PreferenceConstants.getPreference("contact_multi_number_tts"), name, Integer.valueOf(numbers.size())));
		putStringIfNotEmpty(person, "tts",
				DataTool.formatString(PreferenceConstants.getPreference("contact_multi_number_tts"), name, Integer.valueOf(numbers.size())));
		putJson(person, "result", jsonData);

		return person;
	}

	/**
	 * Local confirmation card with the contact details, the number, its attribution, and ok and
	 * cancel actions that return as DOMAIN_LOCAL confirm input. The answer is call_confirm_tts
	 * without formatting.
	 */
	private JSONObject buildConfirmCallResult(String id, String name, String photoId, String number) {
		String attribution = NumberAttribution.getAttributionAndVendor(number);
		JSONObject person = new JSONObject();

		// put answer
		putStringIfNotEmpty(person, "answer", PreferenceConstants.getPreference("call_confirm_tts"));
		putStringIfNotEmpty(person, "tts", PreferenceConstants.getPreference("call_confirm_tts"));

		// put result
		JSONObject jsonData = new JSONObject();
		putStringIfNotEmpty(jsonData, "id", id);
		putStringIfNotEmpty(jsonData, "name", name);
		putStringIfNotEmpty(jsonData, "pic", photoId);
		putStringIfNotEmpty(jsonData, "number", number);
		putStringIfNotEmpty(jsonData, "numberAttribution", attribution);
		String onOKDisk = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}";
		putStringIfNotEmpty(jsonData, "onOK", onOKDisk);
		String onCancelDisk = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
		putStringIfNotEmpty(jsonData, "onCancel", onCancelDisk);

		putJson(person, "result", jsonData);
		return person;
	}

}
