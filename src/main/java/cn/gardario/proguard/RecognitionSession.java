/*
 * Turns JSON recognition protocols into input modes and hands each mode to a per-domain session
 * for a voice UI. putProtocol records the raw text and converts it toward currentService when
 * ttsEnabled is set. parseModes then makes a mode from the first element through createMode, and
 * parseMode decides whether the current session takes it, a fixed talk or recognizer session
 * starts, the UI protocol path handles it, or createSession builds a new session. Support checks
 * read the online, offline and UI lists that loadDomainConfig fills, so it must run before
 * protocols arrive; until then every domain is unsupported. Unsupported input produces a show
 * reply through outputCallback, with unsupportCount counting down to a cancel reply.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.ContactSearch;
import cn.gardario.vui.interfaces.LocationModel;
import cn.gardario.vui.interfaces.MemoModel;
import cn.gardario.vui.interfaces.PoiModel;
import cn.gardario.vui.interfaces.RecordModel;
import cn.gardario.vui.interfaces.ReloadModel;
import cn.gardario.vui.interfaces.SearchModel;
import cn.gardario.vui.interfaces.WordModel;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state across calls lives in currentSession, unsupportCount and the three domain lists;
 * every public entry point reads or replaces it, and nothing here synchronizes access to it.
 */
public class RecognitionSession {
	/**
	 * Each callback field is stored only by its setter and passed on when createSession builds a
	 * session, so this class hands a new value only to sessions it creates afterwards.
	 */
	private ReloadModel stockCallback;
	private RecordModel musicCallback;
	private PoiModel mapCallback;
	/**
	 * poiCallback goes to the weather, local search, train and flight, position and route
	 * sessions; mapCallback goes to the local search and route sessions.
	 */
	private LocationModel poiCallback;
	private WordModel weatherCallback;
	/**
	 * Target service for convertProtocol, set by setCurrentService; while it is null, every
	 * protocol convertProtocol sees outside the control services becomes an error protocol.
	 */
	private String currentService;
	/**
	 * Read in three places: putProtocol converts protocols only when it is true, createSession
	 * passes it to each new session's setSessionEnded, and the back key starts TalkSession(5) only
	 * when it is true.
	 */
	private boolean ttsEnabled;

	/**
	 * Raw protocols as putProtocol receives them, before any conversion and null included; entries
	 * are only appended, one per call.
	 */
	private ArrayList protocolHistory = new ArrayList();

	/**
	 * Appended to by addRecordedText; nothing in this class removes entries.
	 */
	private ArrayList recordedTexts = new ArrayList();

	/**
	 * The session that gets follow-up modes; parseMode and putProtocol replace it, and a null here
	 * means the next mode starts a new session or goes to the UI protocol path.
	 */
	BaseSession currentSession = null;

	/**
	 * Keys are "service" or "service,code" as built by loadDomainConfig; lookups are exact string
	 * matches, and a repeated config load adds duplicate entries without changing their results.
	 */
	private ArrayList onlineDomains = new ArrayList();
	private ArrayList offlineDomains = new ArrayList();
	/**
	 * Same key format as the other lists. It also holds "cn.gardario.uiprotocal" when the
	 * config lists that service with an empty code and ui_handle 1. That entry switches local,
	 * error, unknown and hand-input modes to outputUiProtocol.
	 */
	private ArrayList uiDomains = new ArrayList();

	/**
	 * Six keys (contact, location, application, weather, stock, memo) mapped to Integer 1 or 0,
	 * rebuilt by updateSupportMap.
	 */
	private HashMap supportMap = new HashMap();

	/**
	 * Receives the show protocols that speakUnsupported builds; when it is null those replies are
	 * built and then dropped.
	 */
	ResultListener outputCallback = null;
	private ContactSearch callCallback = null;
	private SearchModel appCallback = null;

	/**
	 * Drops by one per unsupported reply. Example with maxCount 3: three unsupported inputs in a
	 * row leave 2, 1 and 0; the first two send the begin show, the third sends the end show with a
	 * cancel phrase and resets to 3. A supported rc 0 or 1 input, and releaseSession without a
	 * session, also reset it.
	 */
	private int unsupportCount = PreferenceConstants.maxCount;
	/**
	 * Compared with modeOne and modeTwo, and only when rc is 1003, to choose fixed replies in
	 * speakUnsupported; setModeType changes it.
	 */
	private int modeType = 1;
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;

	/**
	 * One wrapper around this object, set as listener on every session this class creates, UI
	 * protocol and multiple-choice sessions included.
	 */
	private SessionListener outputHandler = new SessionCallbackWrapper(
			RecognitionSession.this);


	/**
	 * Field initializers run before this body, so unsupportCount already holds
	 * PreferenceConstants.maxCount as it stood before loadPreferences; later resets read it after
	 * loading.
	 */
	public RecognitionSession(ResultListener outputCallback) {
		PreferenceConstants.loadPreferences();

		this.outputCallback = outputCallback;
	}

	/**
	 * Chooses a session class by domain, and for contact and map also by code, then wires the
	 * callbacks that class needs. A session is built only when isSupported holds and rc is 0 or 1;
	 * otherwise unsupportCount drops by one, speakUnsupported replies and null is returned. A
	 * supported domain not named below falls back to TalkSession(0).
	 */
	private BaseSession createSession(int rc, String domain, String code,
			boolean hasNetWork, String talkText) {
		LogUtil.d("SessionCenter", "createSession: rc " + rc + ", domain "
				+ domain + ", code " + code + ", hasNetWork " + hasNetWork
				+ ", talkText " + talkText);
		BaseSession session = null;
		if (this.isSupported(domain, code, hasNetWork)) {
			// An rc other than 0 or 1, such as 1003, takes the unsupported path even for a
			// supported domain; speakUnsupported then tells the cases apart from the network flag
			// and the domain lists.
			if ((rc == 0) || (rc == 1)) {
				// A successful match restarts the count, so only consecutive failures reach the
				// end show.
				this.unsupportCount = PreferenceConstants.maxCount;
				if ("cn.gardario.alarm".equals(domain)) {
					session = new AlarmDomainHandler();
				} else {
					if ("cn.gardario.appmgr".equals(domain)) {
						session = new ApplicationSession();
						((ApplicationSession) session).setAppSearcher(this.appCallback);
						// setUiHandleFlag is called only for the app, weather, local search, train
						// and flight, music, map, tv and web sessions, with the key built by
						// isUiDomain; other session types keep the flag they start with.
						session.setUiHandleFlag(isUiDomain(domain, code));
					} else {
						if ("cn.gardario.weather".equals(domain)) {
							session = new WeatherSession();
							((WeatherSession) session).setLocationOperate(this.poiCallback);
							((WeatherSession) session)
									.setWeatherOperate(this.weatherCallback);
							session.setUiHandleFlag(isUiDomain(domain, code));
						} else {
							if ("cn.gardario.call".equals(domain)) {
								session = new CallSession();
								((CallSession) session)
										.setContactOperate(this.callCallback);
							} else {
								if ("cn.gardario.contact".equals(domain)) {
									// CONTACT_SEND turns a contact request into a MessageSession
									// with the contact callback; any other contact code gets a
									// ContactSession with both the contact and app callbacks.
									if ("CONTACT_SEND".equals(code)) {
										session = new MessageSession();
										((MessageSession) session)
												.setContactOperate(this.callCallback);
									} else {
										session = new ContactSession();
										((ContactSession) session)
												.setContactProvider(this.callCallback);
										((ContactSession) session)
												.setAppProvider(this.appCallback);
									}
								} else {
									if ("cn.gardario.localsearch"
											.equals(domain)) {
										session = new PlaceSearchSession();
										((PlaceSearchSession) session)
												.setLocationProvider(this.poiCallback);
										((PlaceSearchSession) session)
												.setPoiSearcher(this.mapCallback);
										session.setUiHandleFlag(isUiDomain(domain, code));
									} else {
										if (("cn.gardario.train"
												.equals(domain))
												|| ("cn.gardario.flight"
														.equals(domain))) {
											session = new TrainFlightSession();
											((TrainFlightSession) session)
													.setLocationOperate(this.poiCallback);
											session.setUiHandleFlag(isUiDomain(domain, code));
										} else {
											if ("cn.gardario.music"
													.equals(domain)) {
												session = new MusicSession();
												((MusicSession) session)
														.setPlayer(this.musicCallback);
												((MusicSession) session)
														.setUiHandleFlag(isUiDomain(domain,
																code));
											} else {
												if ("cn.gardario.note"
														.equals(domain)) {
													session = new ReminderSession();
												} else {
													if ("cn.gardario.map"
															.equals(domain)) {
														// A map request with a code other than POSITION,
														// ROUTE or FAVORITE_ROUTE leaves session null, with
														// no reply and no change to unsupportCount.
														if ("POSITION"
																.equals(code)) {
															session = new PositionSession();
															((PositionSession) session)
																	.setLocationOperate(this.poiCallback);
															session.setUiHandleFlag(isUiDomain(domain, code));
														} else {
															if (("ROUTE"
																	.equals(code))
																	|| ("FAVORITE_ROUTE"
																			.equals(code))) {
																session = new RouteSessionHandler();
																((RouteSessionHandler) session)
																		.setLocator(this.poiCallback);
																((RouteSessionHandler) session)
																		.setPoiSearcher(this.mapCallback);
																session.setUiHandleFlag(isUiDomain(domain, code));
															}
														}
													} else {
														if ("cn.gardario.sms"
																.equals(domain)) {
															// Without a network a supported sms request is
															// refused: the count drops and speakUnsupported runs
															// with hasNetwork false, domain cn.gardario.error
															// and a fixed talk text, so its offline keyword
															// matching works on that literal rather than on the
															// user's words, and null is returned.
															if (hasNetWork) {
																session = new MessageSession();
																((MessageSession) session)
																		.setContactOperate(this.callCallback);
															} else {
																this.unsupportCount -= 1;
																speakUnsupported(
																		false,
																		"cn.gardario.error",
																		"短信", rc);
															}
														} else {
															if ("cn.gardario.reminder"
																	.equals(domain)) {
																session = new ReminderSession2();
															} else {
																if ("cn.gardario.stock"
																		.equals(domain)) {
																	session = new StockSession();
																	((StockSession) session)
																			.setListener(this.stockCallback);
																} else {
																	if ("cn.gardario.translation"
																			.equals(domain)) {
																		session = new TranslationSession();
																	} else {
																		if ("cn.gardario.microblog"
																				.equals(domain)) {
																			session = new MicroblogSession();
																		} else {
																			if ("cn.gardario.hotline"
																					.equals(domain)) {
																				session = new YellowpageSession();
																				((YellowpageSession) session)
																						.setContactSearch(this.callCallback);
																			} else {
																				if ("cn.gardario.tv"
																						.equals(domain)) {
																					session = new TvSession();
																					((TvSession) session)
																							.setUiHandleFlag(isUiDomain(domain,
																									code));
																				} else {
																					if ("cn.gardario.calculator"
																							.equals(domain)) {
																						// The integer given to TalkSession differs per
																						// domain: 9 calculator, 10 chat, 11 calendar, 1 for
																						// both error domains, 14 full voice and 0 for the
																						// fallback.
																						session = new TalkSession(
																								9);
																					} else {
																						if ("cn.gardario.chat"
																								.equals(domain)) {
																							session = new TalkSession(
																									10);
																						} else {
																							if ("cn.gardario.calendar"
																									.equals(domain)) {
																								session = new TalkSession(
																										11);
																							} else {
																								if ("cn.gardario.imax"
																										.equals(domain)) {
																									session = new ImaxSession();
																								} else {
																									if ("cn.gardario.setting"
																											.equals(domain)) {
																										session = new SettingSessionHandler();
																									} else {
																										if ("cn.gardario.error"
																												.equals(domain)) {
																											session = new TalkSession(
																													1);
																										} else if ("DOMAIN_ERROR"
																												.equals(domain)) {
																											session = new TalkSession(
																													1);
																										} else if ("cn.gardario.website"
																												.equals(domain)
																												|| "cn.gardario.websearch"
																														.equals(domain)
																												|| "cn.gardario.news"
																														.equals(domain)
																												|| "cn.gardario.novel"
																														.equals(domain)
																												|| "cn.gardario.cookbook"
																														.equals(domain)
																												|| "cn.gardario.video"
																														.equals(domain)
																												|| "cn.gardario.movie"
																														.equals(domain)) {
																											// Seven web-like services share WebSession here,
																											// while createMode gives several of them separate
																											// input modes.
																											session = new WebSession();
																											((WebSession) session)
																													.setUiHandleFlag(isUiDomain(domain,
																															code));
																										} else if ("cn.gardario.setting.tv"
																												.equals(domain)) {
																											session = new ChannelSwitchSession();
																										} else if ("cn.gardario.shopping"
																												.equals(domain)) {
																											session = new ShoppingSession();
																										} else if ("cn.gardario.hotel"
																												.equals(domain)) {
																											session = new HotelSession();
																										} else if ("cn.gardario.help"
																												.equals(domain)) {
																											session = new HelpSession();
																										} else if ("DOMAIN_FULLVOICE"
																												.equals(domain)) {
																											session = new TalkSession(
																													14);
																										} else if ("cn.gardario.broadcast"
																												.equals(domain)) {
																											session = new BroadcastSession();
																										} else {
																											// Reached by supported domains with no branch of
																											// their own, for example DOMAIN_HAND_INPUT_CONTENT,
																											// which loadDomainConfig registers for both
																											// connectivity states.
																											session = new TalkSession(
																													0);
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			} else {
				// The domain is supported but rc is not 0 or 1.
				this.unsupportCount -= 1;

				speakUnsupported(hasNetWork, domain, talkText, rc);
			}
		} else {
			// The domain, or its domain and code, is missing from the list for the current
			// connectivity.
			this.unsupportCount -= 1;
			speakUnsupported(hasNetWork, domain, talkText, rc);
		}
		if (session != null) {
			// Every returned session gets the current ttsEnabled value; a null result skips this.
			session.setSessionEnded(this.ttsEnabled);
		}
		return session;
	}

	/**
	 * Builds the InputMode class that fits the domain and, for contact and map, the code.
	 * Supported domains get their mode class, unsupported ones an UnsupportedMode, and the
	 * protocol's JSON object is attached to whatever is built. The result is null for an empty or
	 * null domain and for supported domains without a branch.
	 */
	private InputMode createMode(String domain, String code, JSONObject obj,
			boolean hasNetWork) {
		LogUtil.d("SessionCenter", "getMode: domain " + domain + ", code "
				+ code + ", obj " + obj + ", hasNetWork " + hasNetWork);
		InputMode mode = null;
		// parseModes defaults a missing service to "", so a protocol without one yields no mode
		// and putProtocol only logs.
		if ((domain == null) || (domain.equals(""))) {
			return mode;
		}
		// Control domains such as DOMAIN_RECOGNIZER, DOMAIN_LOCAL, DOMAIN_KEY and
		// DOMAIN_HAND_INPUT_CONTENT get modes here but no session class of their own in
		// createSession. A supported domain with no branch, such as the built-in
		// DOMAIN_SERVER_ERROR, leaves mode null, so the protocol is dropped.
		if (isSupported(domain, code, hasNetWork)) {
			if ("cn.gardario.alarm".equals(domain)) {
				mode = new AlarmSemantic();
			} else {
				if ("cn.gardario.appmgr".equals(domain)) {
					mode = new AppIntent();
				} else {
					if ("cn.gardario.weather".equals(domain)) {
						mode = new WeatherInfo();
					} else {
						if ("cn.gardario.call".equals(domain)) {
							mode = new ContactSearchMessage();
						} else {
							if ("cn.gardario.contact".equals(domain)) {
								if ("CONTACT_SEND".equals(code)) {
									mode = new ContactSendMode();
								} else {
									mode = new ContactMessage();
								}
							} else {
								if ("cn.gardario.cookbook".equals(domain)) {
									mode = new CookbookRequest();
								} else {
									if ("cn.gardario.localsearch"
											.equals(domain)) {
										mode = new LocalSearchResult();
									} else {
										if ("cn.gardario.flight"
												.equals(domain)) {
											mode = new TrainFlightRequest(
													"FLIGHT");
										} else {
											if ("cn.gardario.train"
													.equals(domain)) {
												mode = new TrainFlightRequest(
														"TRAIN");
											} else {
												if (("cn.gardario.video"
														.equals(domain))
														|| ("cn.gardario.movie"
																.equals(domain))) {
													mode = new VideoRequest();
												} else {
													if ("cn.gardario.music"
															.equals(domain)) {
														mode = new MusicInputMode();
													} else {
														if ("cn.gardario.note"
																.equals(domain)) {
															mode = new NoteInputMode();
														} else {
															if (("cn.gardario.news"
																	.equals(domain))
																	|| ("cn.gardario.novel"
																			.equals(domain))) {
																mode = new NewsRequest();
															} else {
																if ("cn.gardario.reminder"
																		.equals(domain)) {
																	mode = new ReminderMode();
																} else {
																	if ("cn.gardario.sms"
																			.equals(domain)) {
																		mode = new SmsMode();
																	} else {
																		if ("cn.gardario.map"
																				.equals(domain)) {
																			if ("POSITION"
																					.equals(code)) {
																				mode = new PositionMode();
																			} else {
																				// Map codes other than POSITION, ROUTE and
																				// FAVORITE_ROUTE give no mode.
																				if (("ROUTE"
																						.equals(code))
																						|| ("FAVORITE_ROUTE"
																								.equals(code))) {
																					mode = new LocationMode();
																				}
																			}
																		} else {
																			if ("cn.gardario.stock"
																					.equals(domain)) {
																				mode = new StockInput();
																			} else {
																				if ("cn.gardario.translation"
																						.equals(domain)) {
																					mode = new TranslationInput();
																				} else {
																					if ("cn.gardario.microblog"
																							.equals(domain)) {
																						mode = new VendorContentMode();
																					} else {
																						if ("cn.gardario.hotline"
																								.equals(domain)) {
																							mode = new ContactsMode();
																						} else {
																							if ("cn.gardario.tv"
																									.equals(domain)) {
																								mode = new TvInput();
																							} else {
																								if ("cn.gardario.websearch"
																										.equals(domain)) {
																									mode = new WebSearchRequest();
																								} else {
																									if ("cn.gardario.website"
																											.equals(domain)) {
																										mode = new UrlIntentMode();
																									} else {
																										if (("cn.gardario.calculator"
																												.equals(domain))
																												|| ("cn.gardario.calendar"
																														.equals(domain))) {
																											mode = new CalculatorInput();
																										} else {
																											if ("cn.gardario.imax"
																													.equals(domain)) {
																												mode = new ImaxInputMode();
																											} else {
																												if ("cn.gardario.setting"
																														.equals(domain)) {
																													mode = new SettingMode();
																												} else {
																													if ("cn.gardario.chat"
																															.equals(domain)) {
																														// TalkInput numbers do not follow TalkSession's for
																														// the same domain: chat 1, cn.gardario.error 0,
																														// DOMAIN_ERROR 2 and full voice 4.
																														mode = new TalkInput(1);
																													} else if ("cn.gardario.error"
																															.equals(domain)) {
																														mode = new TalkInput(0);
																													} else if ("DOMAIN_ERROR"
																															.equals(domain)) {
																														mode = new TalkInput(2);
																													} else if ("DOMAIN_RECOGNIZER"
																															.equals(domain)) {
																														mode = new RecognizerMode();
																													} else if ("DOMAIN_LOCAL"
																															.equals(domain)) {
																														mode = new LocalMode();
																													} else if ("DOMAIN_KEY"
																															.equals(domain)) {
																														mode = new ButtonMessage();
																													} else if ("DOMAIN_HAND_INPUT_CONTENT"
																															.equals(domain)) {
																														mode = new HandInputRequest();
																													} else if ("cn.gardario.setting.tv"
																															.equals(domain)) {
																														mode = new ChannelSwitchMessage();
																													} else if ("cn.gardario.shopping"
																															.equals(domain)) {
																														mode = new ShoppingInput();
																													} else if ("cn.gardario.hotel"
																															.equals(domain)) {
																														mode = new HotelInputMode();
																													} else if ("cn.gardario.help"
																															.equals(domain)) {
																														mode = new HelpMode();
																													} else if ("cn.gardario.broadcast"
																															.equals(domain)) {
																														mode = new BroadcastMode();
																													} else if ("DOMAIN_FULLVOICE"
																															.equals(domain)) {
																														mode = new TalkInput(4);
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} else
			mode = new UnsupportedMode();
		// Every mode built, UnsupportedMode included, carries the whole first JSON object of the
		// protocol.
		if (mode != null) {
			mode.setJsonObject(obj);
		}
		return mode;
	}

	/**
	 * Builds the reply for unsupported input: domain SESSION_SHOW, type from the begin or end show
	 * constant, originType cn.gardario.error, and data holding answer and tts.
	 */
	private BaseOutMode createUnsupportProtocol(String show, String answer,
			String tts) {
		LogUtil.d("SessionCenter", "talkUnsupportProtocal:type " + show
				+ ",answer " + answer + ",tts " + tts);
		BaseOutMode nsd = new BaseOutMode();
		nsd.domain = "SESSION_SHOW";
		nsd.type = show;
		nsd.originType = "cn.gardario.error";

		JSONObject json = new JSONObject();
		putJsonValue(json, "answer", answer);
		putJsonValue(json, "tts", tts);
		nsd.setData(json);
		return nsd;
	}

	// Replaces the code and flattens the first contact into "name" and "number"
	private JSONObject rewriteContacts(JSONObject json, String code) {
		// Changes the object in place and returns it. Example with code CALL:
		// {"code":"X","semantic":{"intent":{"contacts":[{"name":"A","numbers":"123,456"}]}}}
		// becomes {"code":"CALL","semantic":{"intent":{"name":"A","number":"123"}}}. A code key is
		// replaced only when one exists.
		if (json != null) {
			if (json.has("code")) {
				json.remove("code");
				putJsonValue(json, "code", code);
			}

			JSONObject intent = JsonTool.getJSONObject(json, "semantic");

			if (intent != null) {
				JSONObject intentObj = JsonTool.getJSONObject(intent, "intent");
				if (intentObj != null) {
					JSONArray contacts = JsonTool.getJsonArray(intentObj,
							"contacts");

					String name = null;
					String number = null;
					// An empty contacts array makes get(0) throw a JSONException, which is
					// printed; contacts is still removed below, and since name and number stay
					// null neither key is added.
					if (contacts != null)
						try {
							JSONObject nameNumber = (JSONObject) contacts
									.get(0);
							name = JsonTool.getJsonValue(nameNumber, "name");

							number = JsonTool.getJsonValue(nameNumber,
									"numbers");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					if (number != null) {
						// Only the part before the first comma is kept, so "123,456" gives "123".
						number = number.split(",")[0];
					}

					// Without a contacts key nothing is removed or added.
					if (intentObj.has("contacts")) {
						intentObj.remove("contacts");
						putJsonValue(intentObj, "name", name);

						putJsonValue(intentObj, "number", number);
					}
				}
			}
		}
		return json;
	}

	/**
	 * A fresh UiProtocolSession handles the mode. It is not stored in currentSession; its end
	 * clears currentSession like any other session's.
	 */
	private void outputUiProtocol(InputMode mode) {
		LogUtil.d("SessionCenter", "outputUIProtocal: mode " + mode);
		UiProtocolSession session = new UiProtocolSession();
		// The listener is attached before putMode, the same order used for every session built
		// here.
		session.setListener(this.outputHandler);
		session.putMode(mode);
	}

	/**
	 * Under org.json a null value removes the name instead of storing it, so callers passing null
	 * leave the key absent; a JSONException, such as one for a non-finite number, is printed and
	 * ignored.
	 */
	private void putJsonValue(JSONObject json, String name, Object value) {
		try {
			json.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the spoken tts and the shown answer for unsupported input and sends them through
	 * outputCallback. The type comes from connectivity and whether the bare domain is listed:
	 * offline and unlisted OFFLINE_UNSUPPORT, offline and listed OFFLINE_ERROR, online and
	 * unlisted ONLINE_UNSUPPORT, online and listed OFFLINE_ONLY. Only the bare domain is looked
	 * up, so a domain listed only with a code counts as unlisted.
	 */
	private void speakUnsupported(boolean hasNetwork, String domain,
			String talkText, int rc) {
		String tts = "";
		String answer = "";
		String unsupportType = "";

		if ((hasNetwork == false)
				&& (this.offlineDomains.contains(domain) == false)) {
			unsupportType = "OFFLINE_UNSUPPORT";
		} else {
			if ((hasNetwork == false)
					&& (this.offlineDomains.contains(domain) == true)) {
				unsupportType = "OFFLINE_ERROR";
			} else {
				if ((hasNetwork == true)
						&& (this.onlineDomains.contains(domain) == false)) {
					unsupportType = "ONLINE_UNSUPPORT";
				} else {
					if ((hasNetwork == true)
							&& (this.onlineDomains.contains(domain) == true)) {
						unsupportType = "OFFLINE_ONLY";
					}
				}
			}
		}
		LogUtil.d("SessionCenter", "ttsUnsupport mTalkUnsupportCount: "
				+ this.unsupportCount);
		LogUtil.d("SessionCenter", "ttsUnsupport talk text is: " + talkText);
		LogUtil.d("SessionCenter", "ttsUnsupport domain: " + domain);
		LogUtil.d("SessionCenter", "ttsUnsupport rc : " + rc);
		LogUtil.d("SessionCenter", "ttsUnsupport unsupportType : "
				+ unsupportType);
		LogUtil.d("SessionCenter", "hasnetwork: " + hasNetwork + " domain "
				+ domain);
		// Offline with domain cn.gardario.error ignores the type and picks a prompt by keywords in
		// talkText; the first list that matches wins, in the order call, music, sms, fm, route,
		// weather, setting. Example: a text holding both a call and a music keyword gets an
		// offline_call_tts phrase.
		if ((!hasNetwork) && (domain.equals("cn.gardario.error"))) {
			LogUtil.d("SessionCenter",
					"Domain : error ---- No NetWork ");
			if (containsAnyKeyword(talkText,
					PreferenceConstants.getPreferenceArray("keyword_call"))) {
				tts = PreferenceConstants
						.pickRandomItem(PreferenceConstants
								.getPreference("offline_call_tts"));
				answer = tts;
			} else {
				if (containsAnyKeyword(talkText, PreferenceConstants
						.getPreferenceArray("keyword_music"))) {
					tts = PreferenceConstants
							.pickRandomItem(PreferenceConstants
									.getPreference("offline_music_tts"));
					answer = tts;
				} else {
					if (containsAnyKeyword(talkText, PreferenceConstants
							.getPreferenceArray("keyword_sms"))) {
						tts = PreferenceConstants
								.pickRandomItem(PreferenceConstants
										.getPreference("offline_sms_tts"));
						answer = tts;
					} else {
						if (containsAnyKeyword(talkText, PreferenceConstants
								.getPreferenceArray("keyword_fm"))) {
							tts = PreferenceConstants
									.pickRandomItem(PreferenceConstants
											.getPreference("offline_fm_tts"));
							answer = tts;
						} else {
							if (containsAnyKeyword(talkText,
									PreferenceConstants
											.getPreferenceArray("keyword_route"))) {
								tts = PreferenceConstants
										.pickRandomItem(PreferenceConstants
												.getPreference("offline_route_tts"));
								answer = tts;
							} else {
								if (containsAnyKeyword(talkText,
										PreferenceConstants
												.getPreferenceArray("keyword_route"))) {
									tts = PreferenceConstants
											.pickRandomItem(PreferenceConstants
													.getPreference("offline_route_tts"));
									answer = tts;
								} else {
									if (containsAnyKeyword(talkText,
											PreferenceConstants
													.getPreferenceArray("keyword_weather"))) {
										tts = PreferenceConstants
												.pickRandomItem(PreferenceConstants
														.getPreference("offline_weather_tts"));
										answer = tts;
									} else {
										if (containsAnyKeyword(talkText,
												PreferenceConstants
														.getPreferenceArray("keyword_setting"))) {
											tts = PreferenceConstants
													.pickRandomItem(PreferenceConstants
															.getPreference("offline_setting_tts"));
											answer = tts;
										} else {
											// No keyword matched: tts joins an unknown_tts phrase
											// and a you_can_say_tts phrase with no separator, then
											// ":" and a support_offline_tts phrase, while answer
											// is a separate unknown_tts pick, so the two can start
											// with different phrases.
											tts = PreferenceConstants
													.pickRandomItem(PreferenceConstants
															.getPreference("unknown_tts"))
													+ PreferenceConstants
															.pickRandomItem(PreferenceConstants
																	.getPreference("you_can_say_tts"))
													+ ":"
													+ PreferenceConstants
															.pickRandomItem(PreferenceConstants
																	.getPreference("support_offline_tts"));
											answer = PreferenceConstants
													.pickRandomItem(PreferenceConstants
															.getPreference("unknown_tts"));
										}
									}
								}
							}
						}
					}
				}
			}
			// rc 1003 with modeType equal to modeOne replaces whatever the keywords chose with the
			// no_network_unsupport_tts preference, used without a random pick.
			if ((rc == 1003)
					&& (this.modeType == this.modeOne)) {
				tts = PreferenceConstants
						.getPreference("no_network_unsupport_tts");
				answer = tts;
			}
		} else {
			LogUtil.d("SessionCenter",
					"Domain : error ---- Has NetWork ");
			// Reached with a network, or offline with a domain other than cn.gardario.error, so
			// OFFLINE_UNSUPPORT and OFFLINE_ERROR still arrive here.
			if (unsupportType.equals("OFFLINE_UNSUPPORT")) {
				LogUtil.d("SessionCenter", "create offline unsupport tts "
						+ domain);

				// Some answers are whole preferences and others random picks from one, so each
				// key's format must fit how it is read; unnamed domains fall back to unknown_tts.
				if ("cn.gardario.sms".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("offline_unsupport_sms_tts");
				} else if ("cn.gardario.music".equals(domain)) {
					answer = PreferenceConstants
							.pickRandomItem(PreferenceConstants
									.getPreference("offline_unsupport_music_tts"));
				} else if ("cn.gardario.broadcast".equals(domain)) {
					answer = PreferenceConstants
							.pickRandomItem(PreferenceConstants
									.getPreference("offline_unsupport_broadcast"));
				} else if ("cn.gardario.map".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("offline_unsupport_route_tts");
				} else if ("cn.gardario.weather".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("offline_unsupport_weather_tts");

				} else if ("cn.gardario.setting".equals(domain)) {
					answer = PreferenceConstants
							.pickRandomItem(PreferenceConstants
									.getPreference("offline_unsupport_setting"));

				} else if ("cn.gardario.localsearch".equals(domain)) {
					answer = PreferenceConstants
							.pickRandomItem(PreferenceConstants
									.getPreference("offline_localsearch_tts"));

				} else {
					answer = PreferenceConstants
							.pickRandomItem(PreferenceConstants
									.getPreference("unknown_tts"));
				}
				// tts repeats the answer, then ",", a you_can_say_tts phrase, ":" and a
				// support_offline_tts phrase.
				tts = answer
						+ ","
						+ PreferenceConstants
								.pickRandomItem(PreferenceConstants
										.getPreference("you_can_say_tts"))
						+ ":"
						+ PreferenceConstants
								.pickRandomItem(PreferenceConstants
										.getPreference("support_offline_tts"));
			} else if (unsupportType.equals("ONLINE_UNSUPPORT")) {
				LogUtil.d("SessionCenter",
						"create online unsupport tts" + domain);

				if ("cn.gardario.alarm".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_alarm_tts");
				} else if ("cn.gardario.microblog".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_microblog_tts");
				} else if ("cn.gardario.cookbook".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_cookbook_tts");
				} else if ("cn.gardario.localsearch".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_local_search_tts");
				} else if ("cn.gardario.flight".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_flight_tts");
				} else if ("cn.gardario.train".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_train_tts");
				} else if ("cn.gardario.movie".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_movie_tts");
				} else if ("cn.gardario.video".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_video_tts");
				} else if ("cn.gardario.news".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_news_tts");
				} else if ("cn.gardario.novel".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_novel_tts");
				} else if ("cn.gardario.reminder".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_reminder_tts");
				} else if ("cn.gardario.website".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_websearch_tts");
				} else if ("cn.gardario.stock".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_stock_tts");
				} else if ("cn.gardario.translation".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_translation_tts");
				} else if ("cn.gardario.tv".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_tv_tts");
				} else if ("cn.gardario.calculator".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_calculator_tts");
				} else if ("cn.gardario.chat".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_chat_tts");
				} else if ("cn.gardario.calendar".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_calendar_tts");
				} else if ("cn.gardario.traffic".equals(domain)) {
					answer = PreferenceConstants
							.getPreference("online_unsupport_traffic_tts");
				} else if ("cn.gardario.localsearch".equals(domain)) {
					answer = PreferenceConstants
							.pickRandomItem(PreferenceConstants
									.getPreference("online_unsupport_localsearch_tts"));
				} else {
					answer = PreferenceConstants
							.pickRandomItem(PreferenceConstants
									.getPreference("unknown_tts"));
				}
				// Same shape as the offline reply, but joined with "," both times and ending with
				// a support_online_tts phrase.
				tts = answer
						+ ","
						+ PreferenceConstants
								.pickRandomItem(PreferenceConstants
										.getPreference("you_can_say_tts"))
						+ ","
						+ PreferenceConstants
								.pickRandomItem(PreferenceConstants
										.getPreference("support_online_tts"));
			} else if (unsupportType.equals("OFFLINE_ONLY")) {
				// Online with the domain listed means createSession got a supported domain whose
				// rc was not 0 or 1. For music, route or weather keywords a fixed literal is used
				// only when rc is 1003 and modeType equals modeTwo; otherwise both strings are
				// empty and the reply is still sent with empty text.
				LogUtil.d("SessionCenter",
						"create offline only unsupport tts" + domain);
				if (containsAnyKeyword(talkText,
						PreferenceConstants.getPreferenceArray("keyword_music"))) {
					LogUtil.d("SessionCenter", "modeType = "
							+ this.modeType + " music domain !");
					if ((rc == 1003)
							&& (this.modeType == this.modeTwo)) {
						tts = "请升级到高级版本可使用音乐功能";
						answer = "请升级到高级版本可使用音乐功能";
					} else {
						tts = "";
						answer = "";
					}
				} else {
					if (containsAnyKeyword(talkText, PreferenceConstants
							.getPreferenceArray("keyword_route"))) {
						LogUtil.d("SessionCenter", "modeType = "
								+ this.modeType + " poi domain !");
						if ((rc == 1003)
								&& (this.modeType == this.modeTwo)) {
							tts = "请升级到高级版本可使用导航功能";
							answer = "请升级到高级版本可使用导航功能";
						} else {
							tts = "";
							answer = "";
						}
					} else {
						if (containsAnyKeyword(talkText, PreferenceConstants
								.getPreferenceArray("keyword_weather"))) {
							LogUtil.d("SessionCenter", "modeType = "
									+ this.modeType + " weather domain !");
							if ((rc == 1003)
									&& (this.modeType == this.modeTwo)) {
								tts = "请升级到高级版本可使用天气功能";
								answer = "请升级到高级版本可使用天气功能";
							} else {
								tts = "";
								answer = "";
							}
						} else {
							answer = PreferenceConstants
									.pickRandomItem(PreferenceConstants
											.getPreference("unknown_tts"));
							tts = answer
									+ ","
									+ PreferenceConstants
											.pickRandomItem(PreferenceConstants
													.getPreference("you_can_say_tts"))
									+ ","
									+ PreferenceConstants
											.pickRandomItem(PreferenceConstants
													.getPreference("support_online_tts"));
						}
					}
				}
			} else {
				// OFFLINE_ERROR gets a single unknown_tts phrase as both tts and answer.
				if (unsupportType.equals("OFFLINE_ERROR")) {
					tts = PreferenceConstants
							.pickRandomItem(PreferenceConstants
									.getPreference("unknown_tts"));
					answer = tts;
				} else {
					tts = "";
					answer = "";
				}
			}
		}
		LogUtil.d("SessionCenter", "tts is: " + tts);
		LogUtil.d("SessionCenter", "answer is: " + answer);

		// The caller has already lowered the count. Above zero the begin show carries the reply
		// built above; at zero or below a cancel_operation_tts phrase becomes both answer and tts
		// on the end show, and the count returns to maxCount.
		if (this.unsupportCount > 0) {
			BaseOutMode nsd = createUnsupportProtocol(
					PreferenceConstants.unsupportBeginShow, answer, tts);
			if (this.outputCallback != null)
				this.outputCallback.onResult(nsd.toString(), nsd.originType, nsd.originCode);
		} else {
			String operStr = PreferenceConstants
					.pickRandomItem(PreferenceConstants
							.getPreference("cancel_operation_tts"));

			BaseOutMode nsd = createUnsupportProtocol(
					PreferenceConstants.unsupportEndShow, operStr, operStr);
			if (this.outputCallback != null)
				this.outputCallback.onResult(nsd.toString(), nsd.originType, nsd.originCode);
			this.unsupportCount = PreferenceConstants.maxCount;
		}
	}

	/**
	 * Decides who handles one mode: the current session, a fresh session of a fixed kind, the UI
	 * protocol path, or a session from createSession. The result is true except when the general
	 * branch goes through createSession, which sets it false; putProtocol only logs it.
	 */
	private boolean parseMode(InputMode mode, boolean hasNetWork) {
		boolean flag = true;
		LogUtil.d("SessionCenter", "parseBaseinMode: mode " + mode
				+ ",hasNetWork " + hasNetWork);
		if ("DOMAIN_KEY".equals(mode.domain)) {
			LogUtil.d("SessionCenter", "domain key back protocal");
			// Once loadDomainConfig has run, DOMAIN_KEY is listed online and offline, so
			// createMode yields a ButtonMessage for this domain and the cast holds.
			ButtonMessage message = (ButtonMessage) mode;

			// Without a current session, or for any key other than "back", the key mode is
			// dropped.
			if (this.currentSession != null) {
				if ("back".equals(message.getKey())) {
					// The released session ends, which clears currentSession.
					releaseSession();
					// TalkSession(5) takes the released session's place only when ttsEnabled;
					// otherwise currentSession stays as the release left it.
					if (this.ttsEnabled) {
						this.currentSession = new TalkSession(5);
						this.currentSession.setListener(this.outputHandler);
						this.currentSession.putMode(mode);
					}
				}
			}
		} else {
			// A music session is released for anything but a local mode. Sessions whose origin is
			// call, sms, hotline, localsearch, map, contact or appmgr receive every mode except
			// recognizer results. Other modes go on below.
			if (this.currentSession != null) {
				// originService is read once here, so the music release below does not change
				// which domain the pass-through check that follows uses.
				String originService = this.currentSession.getDomain();
				LogUtil.d("SessionCenter",
						" current domain: " + this.currentSession.getDomain()
								+ " origin service: " + originService
								+ " mode: " + mode.toString());
				if (("cn.gardario.music".equals(originService))
						&& (!"DOMAIN_LOCAL".equals(mode.domain))) {
					this.currentSession.release();
				}

				if ((("cn.gardario.call".equals(originService))
						|| ("cn.gardario.sms".equals(originService))
						|| ("cn.gardario.hotline".equals(originService))
						|| ("cn.gardario.localsearch".equals(originService))
						|| ("cn.gardario.map".equals(originService))
						|| ("cn.gardario.contact".equals(originService)) || ("cn.gardario.appmgr"
							.equals(originService)))
						&& (!"DOMAIN_RECOGNIZER".equals(mode.domain))) {
					LogUtil.d("SessionCenter",
							"mCurrentSession != null putmode()");

					this.currentSession.putMode(mode);
					return flag;
				}
			}
			{
				// A recognizer mode goes to the current session only if it accepts, otherwise it
				// is dropped; with no session a RecognizerSession starts and becomes current.
				if ("DOMAIN_RECOGNIZER".equals(mode.domain)) {
					LogUtil.d("SessionCenter",
							"DOMAIN_RECOGNIZER: " + mode.toString());
					if (this.currentSession != null) {
						if (this.currentSession.accepts(mode)) {
							LogUtil.d("mCurrentSession domain",
									this.currentSession.getDomain());
							this.currentSession.putMode(mode);
						}

					} else if (this.currentSession == null) {
						this.currentSession = new RecognizerSession();
						this.currentSession.setListener(this.outputHandler);
						this.currentSession.putMode(mode);
					}

				} else if ("DOMAIN_LOCAL".equals(mode.domain)) {
					// A live session that accepts the reply gets it. Otherwise getConfirm must not
					// return null for type 0, and a type-0 "cancel" starts TalkSession(3).
					if ((this.currentSession != null) && (this.currentSession.accepts(mode))) {
						this.currentSession.putMode(mode);
						return flag;
					}
					LocalMode localMode = (LocalMode) mode;
					if (localMode.getType() == 0) {
						if (localMode.getConfirm().equals("cancel")) {
							// The cancel session takes the place of whatever session is current,
							// including one that is not a recognizer session.
							this.currentSession = new TalkSession(3);
							this.currentSession.setListener(this.outputHandler);
							this.currentSession.putMode(mode);
						} else if ((this.currentSession == null)
								|| ((this.currentSession instanceof RecognizerSession))) {
							LogUtil.d("SessionCenter",
									"mCurrentSession instanceof InitSession");
							if (this.uiDomains
									.contains("cn.gardario.uiprotocal")) {
								outputUiProtocol(mode);
							} else {
								// Confirm values map to talk types: "ok" to 4, "send" to 6,
								// anything else to 7.
								if (localMode.getConfirm().equals("ok")) {
									this.currentSession = new TalkSession(4);
								} else if (localMode.getConfirm().equals("send")) {
									this.currentSession = new TalkSession(6);
								} else {
									this.currentSession = new TalkSession(7);
								}
								this.currentSession.setListener(this.outputHandler);
								this.currentSession.putMode(mode);
							}
						}
					} else if ((this.currentSession == null)
							|| ((this.currentSession instanceof RecognizerSession))) {
						if (this.uiDomains
								.contains("cn.gardario.uiprotocal")) {
							outputUiProtocol(mode);
						} else {
							this.currentSession = new TalkSession(7);
							this.currentSession.setListener(this.outputHandler);
							this.currentSession.putMode(mode);
						}
					}
				} else if ("DOMAIN_ERROR".equals(mode.domain)) {
					// An error mode always releases the current session first, then goes to the UI
					// protocol path when configured, or else to a new TalkSession(1).
					if (this.currentSession != null) {
						this.currentSession.release();
					}

					if (this.uiDomains.contains("cn.gardario.uiprotocal")) {
						outputUiProtocol(mode);
					} else {
						this.currentSession = new TalkSession(1);
						this.currentSession.setListener(this.outputHandler);
						this.currentSession.putMode(mode);
					}
				} else {
					// When the current session is a recognizer session, its pending mode is kept
					// in inputModeReco so the new session can receive it first.
					InputMode inputModeReco;
					if (this.currentSession != null) {
						if ("DOMAIN_RECOGNIZER"
								.equals(this.currentSession.getModeDomain())) {
							// The cast relies on a session whose mode domain is DOMAIN_RECOGNIZER
							// being a RecognizerSession.
							inputModeReco = ((RecognizerSession) this.currentSession)
									.getCurrentMode();
						} else {
							inputModeReco = null;
						}
						// A mode of an ordinary service skips the current session and always gets
						// a new one from createSession; only UNKNOWN, DOMAIN_LOCAL and
						// DOMAIN_HAND_INPUT_CONTENT are offered to the current session first, then
						// to the UI protocol path if configured, and otherwise fall through to
						// createSession.
						if ((!"UNKNOWN".equals(mode.domain))
								&& (!"DOMAIN_LOCAL".equals(mode.domain))
								&& (!"DOMAIN_HAND_INPUT_CONTENT".equals(mode.domain))) {
							LogUtil.d("SessionCenter",
									"the Session unknow domain");
						} else {
							if (this.currentSession.accepts(mode)) {
								this.currentSession.putMode(mode);
								return flag;
							}
							LogUtil.d(
									"SessionCenter",
									new StringBuilder()
											.append("the Session unsupport mode ")
											.append(this.currentSession == null)
											.append("  ")
											.append(this.currentSession
													.toString())
											.toString());
							if (this.uiDomains
									.contains("cn.gardario.uiprotocal")) {
								outputUiProtocol(mode);
								return flag;
							}
						}
					} else {
						// With no session, UNKNOWN and DOMAIN_LOCAL go to the UI protocol path
						// whether or not the uiprotocal entry exists, since the && binds only to
						// the hand-input test; hand input goes there only when configured.
						if (("UNKNOWN".equals(mode.domain))
								|| ("DOMAIN_LOCAL".equals(mode.domain))
								|| (("DOMAIN_HAND_INPUT_CONTENT".equals(mode.domain)) && (this.uiDomains
										.contains("cn.gardario.uiprotocal")))) {
							outputUiProtocol(mode);
							return flag;
						}
						inputModeReco = null;
					}

					// currentSession takes the result even when it is null, so an unsupported mode
					// leaves no current session; the previous object is not released here.
					this.currentSession = createSession(mode.rc,
							mode.domain, mode.code, hasNetWork, mode.talkText);
					if (this.currentSession != null) {
						this.currentSession
								.setListener(this.outputHandler);

						// The recognizer's pending mode is fed before the new mode. If the new
						// session refuses it and the UI protocol is configured, the new mode goes
						// to the UI protocol path instead and the new session stays current
						// without receiving it.
						if (inputModeReco != null) {
							if (this.currentSession
									.accepts(inputModeReco)) {
								this.currentSession
										.putMode(inputModeReco);
							} else if (this.uiDomains
									.contains("cn.gardario.uiprotocal")) {
								outputUiProtocol(mode);
								return flag;
							}
						}

						// Checked again because feeding the pending mode may have ended the new
						// session.
						if ((this.currentSession != null)
								&& (this.currentSession.accepts(mode))) {
							this.currentSession.putMode(mode);
						}
					}
					flag = false;
				}
			}
		}
		return flag;
	}

	/**
	 * Builds the key the way loadDomainConfig does: ("cn.gardario.tv", null or "") gives
	 * "cn.gardario.tv" and ("cn.gardario.map", "ROUTE") gives "cn.gardario.map,ROUTE". Only exact
	 * matches count, so an entry with a code does not cover code-less requests.
	 */
	private boolean isUiDomain(String domain, String code) {
		String domainCode = domain;
		if ((code != null) && (!"".equals(code))) {
			domainCode = domain + "," + code;
		}
		return this.uiDomains.contains(domainCode);
	}

	/**
	 * Support is checked against the list for the current connectivity, with the same key rule as
	 * isUiDomain and exact matches only. Example: the entry
	 * {"service":"cn.gardario.map","code":"ROUTE","online":1} stores
	 * "cn.gardario.map,ROUTE". A map mode with code POSITION is then unsupported online, and so
	 * is a map mode without a code unless a code-less entry exists.
	 */
	private boolean isSupported(String domain, String code, boolean hasNetWork) {
		LogUtil.d("SessionCenter", "isSupport domain:" + domain + "; code:"
				+ code + "; hasNetWork:" + hasNetWork);
		boolean flag = false;
		if (hasNetWork) {
			if ((code != null) && (!"".equals(code))) {
				if (!this.onlineDomains.contains(domain + "," + code)) {
					LogUtil.d("has net online can not recognize-------", domain
							+ "," + code);
				}
				flag = this.onlineDomains.contains(domain + "," + code);
			} else {
				if (!this.onlineDomains.contains(domain))
					LogUtil.d("has net online can not recognize-------", domain);
				flag = this.onlineDomains.contains(domain);
			}
		} else if ((code != null) && (!"".equals(code))) {
			if (!this.offlineDomains.contains(domain + "," + code))
				LogUtil.d("no net offline can not recognize-------", domain);
			flag = this.offlineDomains.contains(domain + "," + code);
		} else {
			if (!this.offlineDomains.contains(domain)) {
				LogUtil.d("no net online can not recognize-------", domain);
			}
			flag = this.offlineDomains.contains(domain);
		}
		return flag;
	}

	/**
	 * Stops at the first keyword found anywhere in text. An empty array gives false, and an empty
	 * keyword matches every text because String.contains("") is true; both arguments must be
	 * non-null.
	 */
	private boolean containsAnyKeyword(String text, String[] keywords) {
		boolean ret = false;
		for (int i = 0; i < keywords.length; i++) {
			if (text.contains(keywords[i])) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Produces a single JSON object with rc as the string "1002", service cn.gardario.error, the
	 * incoming service, code and text, a general block of type "T" with a fixed text, and history.
	 * convertProtocol returns it in place of the incoming protocol; a JSONException is printed and
	 * the partly filled object is still returned.
	 */
	private String buildErrorProtocol(String origService, String origCode,
			String origContent) {
		JSONObject json = new JSONObject();
		try {
			json.put("rc", "1002");
			json.put("service", "cn.gardario.error");
			json.put("origin_service", origService);
			json.put("origin_code", origCode);
			json.put("origin_text", origContent);
			JSONObject genObject = new JSONObject();
			genObject.put("type", "T");

			genObject.put("text", "场景不符合当前设置，建议重新设置场景");
			json.put("general", genObject);
			json.put("history", "cn.gardario.error");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Only the first array element becomes a mode, so the list holds zero or one mode. It is empty
	 * when the text does not parse as a non-empty array, when the first element is not an object,
	 * or when createMode returns null. Example: [{"service":"cn.gardario.weather","code":"QUERY"}]
	 * online gives a WeatherInfo if "cn.gardario.weather,QUERY" is listed online, else an
	 * UnsupportedMode.
	 */
	private ArrayList parseModes(String protocol, boolean hasNetWork) {
		LogUtil.d("SessionCenter", "getMode: protocol " + protocol
				+ ", hasNetwork " + hasNetWork);
		JSONArray jsonArray = JsonTool.parseToJSONOArray(protocol);
		ArrayList modeArray = new ArrayList();
		if ((jsonArray != null) && (jsonArray.length() > 0))
			try {
				JSONObject templete = jsonArray.getJSONObject(0);
				String domain = JsonTool.getJsonValue(templete, "service", "");
				String code = JsonTool.getJsonValue(templete, "code", "");
				InputMode mode = createMode(domain, code, templete, hasNetWork);
				if (mode != null)
					modeArray.add(mode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		LogUtil.d("SessionCenter", "modeArray: " + modeArray);
		return modeArray;
	}

	private void addProtocolHistory(String protocol) {
		this.protocolHistory.add(protocol);
	}

	final void addRecordedText(String text) {
		this.recordedTexts.add(text);
	}

	// Adapts a protocol of another service to the current service, or turns it into an error protocol
	private String convertProtocol(String protocol) {
		ArrayList orginProtoArray = new ArrayList();
		JSONArray jsonArray = JsonTool.parseToJSONOArray(protocol);

		// Every element is collected, but only the first is examined below.
		for (int i = 0; (jsonArray != null) && (i < jsonArray.length()); i++) {
			JSONObject templete;
			try {
				templete = (JSONObject) jsonArray.get(i);
				orginProtoArray.add(templete);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		JSONObject proto = null;
		if (orginProtoArray.size() > 0) {
			proto = (JSONObject) orginProtoArray.get(0);
		}
		// With no element the result is null, which putProtocol logs before it stops.
		if (proto == null)
			return null;
		String originService = JsonTool.getJsonValue(proto, "service", "");
		String originCode = JsonTool.getJsonValue(proto, "code", "");
		String text = JsonTool.getJsonValue(proto, "text", "");
		LogUtil.i("SessionCenter", "the orgin service is " + originService + " "
				+ this.currentService);
		// Control and error services skip conversion and keep the whole original string.
		if ((originService.equals("DOMAIN_KEY"))
				|| (originService.equals("DOMAIN_LOCAL"))
				|| (originService.equals("DOMAIN_RECOGNIZER"))
				|| (originService.equals("DOMAIN_ERROR"))
				|| (originService.equals("DOMAIN_SERVER_ERROR"))
				|| (originService.equals("DOMAIN_HAND_INPUT_CONTENT"))
				|| (originService.equals("cn.gardario.error"))) {
			return protocol;
		}

		// From here on each rewrite serializes proto alone, so the array wrapper and any later
		// elements are dropped. Example: with currentService cn.gardario.sms,
		// [{"service":"cn.gardario.call","code":"CALL"}] becomes
		// {"service":"cn.gardario.sms","code":"SMS_SEND"}.
		if (!originService.equals(this.currentService)) {
			if (proto.has("service")) {
				// The service is replaced before a branch is chosen; buildErrorProtocol uses
				// originService saved above, so error protocols still name the incoming service.
				proto.remove("service");
				putJsonValue(proto, "service", this.currentService);
			}
			// For call, sms and contact targets, the other two of these services are re-coded to
			// CALL, SMS_SEND or CONTACT_SEARCH, hotline goes through rewriteContacts with that
			// code, and anything else becomes an error protocol.
			if ("cn.gardario.call".equals(this.currentService)) {
				if (("cn.gardario.sms".equals(originService))
						|| ("cn.gardario.contact".equals(originService))) {
					if (proto.has("code")) {
						proto.remove("code");
						putJsonValue(proto, "code", "CALL");
					}
					protocol = proto.toString();
				} else {
					if ("cn.gardario.hotline".equals(originService)) {
						JSONObject json = rewriteContacts(proto, "CALL");
						protocol = json.toString();
					} else {
						protocol = buildErrorProtocol(originService,
								originCode, text);
					}

				}

			} else if ("cn.gardario.sms".equals(this.currentService)) {
				if (("cn.gardario.call".equals(originService))
						|| ("cn.gardario.contact".equals(originService))) {
					if (proto.has("code")) {
						proto.remove("code");
						putJsonValue(proto, "code", "SMS_SEND");
					}
					LogUtil.d("SessionCenter", "-output--" + proto.toString());
					protocol = proto.toString();
				} else {
					if ("cn.gardario.hotline".equals(originService)) {
						JSONObject json = rewriteContacts(proto, "SMS_SEND");
						protocol = json.toString();
					} else {
						LogUtil.d("SessionCenter", "-output--erro----------");
						protocol = buildErrorProtocol(originService,
								originCode, text);
					}

				}

			} else if ("cn.gardario.contact".equals(this.currentService)) {
				if (("cn.gardario.call".equals(originService))
						|| ("cn.gardario.sms".equals(originService))) {
					if (proto.has("code")) {
						proto.remove("code");
						putJsonValue(proto, "code", "CONTACT_SEARCH");
					}
					protocol = proto.toString();
				} else {
					if ("cn.gardario.hotline".equals(originService)) {
						JSONObject json = rewriteContacts(proto,
								"CONTACT_SEARCH");
						protocol = json.toString();
					} else {
						protocol = buildErrorProtocol(originService,
								originCode, text);
					}

				}

			} else if (("cn.gardario.websearch".equals(this.currentService))
					|| ("cn.gardario.website".equals(this.currentService))) {
				// A protocol of the other web service passes through unchanged
				if ((!"cn.gardario.websearch".equals(originService))
						&& (!"cn.gardario.website".equals(originService))) {
					// From appmgr or video, a non-empty semantic.intent.url keeps the request:
					// appmgr becomes cn.gardario.website with WEBSITE_OPEN and video becomes
					// cn.gardario.websearch with EXPLICIT_SEARCH, overriding the service just set
					// from currentService. A missing semantic or intent, an empty url, or any
					// other origin gives an error protocol.
					if (("cn.gardario.appmgr".equals(originService))
							|| ("cn.gardario.video".equals(originService))) {
						JSONObject semantic = JsonTool.getJSONObject(proto,
								"semantic");
						if (semantic != null) {
							JSONObject intent = JsonTool.getJSONObject(
									semantic, "intent");
							if (intent != null) {
								String url = JsonTool.getJsonValue(intent,
										"url");
								if ((url == null) || ("".equals(url)))
									protocol = buildErrorProtocol(
											originService, originCode, text);
								else {
									if ("cn.gardario.appmgr"
											.equals(originService)) {
										if (proto.has("service")) {
											putJsonValue(proto, "service",
													"cn.gardario.website");
										}
										if (proto.has("code")) {
											putJsonValue(proto, "code",
													"WEBSITE_OPEN");
										}
									} else if ("cn.gardario.video"
											.equals(originService)) {
										if (proto.has("service")) {
											putJsonValue(proto, "service",
													"cn.gardario.websearch");
										}
										if (proto.has("code")) {
											putJsonValue(proto, "code",
													"EXPLICIT_SEARCH");
										}
									}
									protocol = proto.toString();
								}
							} else {
								protocol = buildErrorProtocol(originService,
										originCode, text);
							}
						} else {
							protocol = buildErrorProtocol(originService,
									originCode, text);
						}
					} else {
						protocol = buildErrorProtocol(originService, originCode,
								text);
					}

				}

			} else {
				// Any other target, null included, turns a protocol of a different service into an
				// error protocol.
				protocol = buildErrorProtocol(originService, originCode, text);
			}

		} else {
			if (!originService.equals(this.currentService)) {
				protocol = buildErrorProtocol(originService, originCode, text);
			}
		}
		return protocol;
	}

	public void reset() {
	}

	/**
	 * Only 1 and 2 change replies, and only for rc 1003 in speakUnsupported.
	 */
	public void setModeType(int type) {
		LogUtil.d("SessionCenter", "mode type is set : " + type);
		this.modeType = type;
	}

	/**
	 * Goes to the app and contact sessions.
	 */
	public void setAppCallback(SearchModel callback) {
		this.appCallback = callback;
	}

	/**
	 * Goes to the call, message, contact and hotline sessions.
	 */
	public void setCallCallback(ContactSearch callback) {
		this.callCallback = callback;
	}

	public void setPoiCallback(LocationModel callback) {
		this.poiCallback = callback;
	}

	public void setMusicCallback(RecordModel callback) {
		this.musicCallback = callback;
	}

	public void setTtsCallback(MemoModel callback) {
	}

	public void setMapCallback(PoiModel callback) {
		this.mapCallback = callback;
	}

	public void setStockCallback(ReloadModel callback) {
		this.stockCallback = callback;
	}

	public void setWeatherCallback(WordModel callback) {
		this.weatherCallback = callback;
	}

	/**
	 * Reads the stream as UTF-8 and joins lines with no separator, so JSON split over lines still
	 * parses but a line break inside a string value is lost. A read error is printed and parsing
	 * goes on with what was read. The parsed array gets seven built-in entries, then each entry
	 * adds its key to the lists; they are never cleared, so a second call adds to the first. A
	 * null stream changes nothing.
	 */
	public void loadDomainConfig(InputStream file) {
		if (file != null) {
			StringBuilder str = new StringBuilder();
			try {
				InputStreamReader in = new InputStreamReader(file, "utf-8");

				BufferedReader din = new BufferedReader(in);
				String readOneLine;
				while ((readOneLine = din.readLine()) != null) {
					str.append(readOneLine);
				}
				in.close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The built-in entries keep the control services supported online and offline whatever
			// the file says; none sets ui_handle, so the uiprotocal switch comes only from the
			// file.
			JSONObject localJSON = JsonTool
					.parseToJSONObject("{\"service\":\"DOMAIN_LOCAL\", \"code\":\"\", \"online\":1, \"offline\":1}");
			JSONObject recognizerJSON = JsonTool
					.parseToJSONObject("{\"service\":\"DOMAIN_RECOGNIZER\", \"code\":\"\", \"online\":1, \"offline\":1}");
			JSONObject errorJSON = JsonTool
					.parseToJSONObject("{\"service\":\"DOMAIN_ERROR\", \"code\":\"\", \"online\":1, \"offline\":1}");

			JSONObject serverErrorJSON = JsonTool
					.parseToJSONObject("{\"service\":\"DOMAIN_SERVER_ERROR\", \"code\":\"\", \"online\":1, \"offline\":1}");

			JSONObject keyJSON = JsonTool
					.parseToJSONObject("{\"service\":\"DOMAIN_KEY\", \"code\":\"\", \"online\":1, \"offline\":1}");
			JSONObject handInputJSON = JsonTool
					.parseToJSONObject("{\"service\":\"DOMAIN_HAND_INPUT_CONTENT\", \"code\":\"\", \"online\":1, \"offline\":1}");
			JSONObject fullVoiceJSON = JsonTool
					.parseToJSONObject("{\"service\":\"DOMAIN_FULLVOICE\", \"code\":\"\", \"online\":1, \"offline\":1}");

			JSONArray retJsonArray = JsonTool.parseToJSONOArray(str.toString());

			retJsonArray.put(localJSON);
			retJsonArray.put(recognizerJSON);
			retJsonArray.put(errorJSON);
			retJsonArray.put(serverErrorJSON);
			retJsonArray.put(keyJSON);
			retJsonArray.put(handInputJSON);
			retJsonArray.put(fullVoiceJSON);
			for (int j = 0; j < retJsonArray.length(); j++) {
				JSONObject obj = JsonTool.getJSONObject(retJsonArray, j);
				String service = JsonTool.getJsonValue(obj, "service");
				String code = JsonTool.getJsonValue(obj, "code");
				// A missing online, offline or ui_handle counts as 0 and only exactly 1 adds.
				// Example: {"service":"cn.gardario.weather","code":"","online":1,"ui_handle":1}
				// adds "cn.gardario.weather" to the online and UI lists but not to the offline
				// one.
				int online = JsonTool.getJsonValue(obj, "online", 0);
				int offline = JsonTool.getJsonValue(obj, "offline", 0);
				int uiHandle = JsonTool.getJsonValue(obj, "ui_handle", 0);

				StringBuilder domainCode = new StringBuilder();
				domainCode.append(service);
				if ((code != null) && (!"".equals(code))) {
					domainCode.append(",").append(code);
				}
				if (online == 1) {
					this.onlineDomains.add(domainCode.toString());
				}
				if (offline == 1) {
					this.offlineDomains.add(domainCode.toString());
				}
				if (uiHandle == 1)
					this.uiDomains.add(domainCode.toString());
			}
			// The support map is recomputed once the lists have changed.
			updateSupportMap();
		}
	}

	public void setCurrentService(String service) {
		this.currentService = service;
	}

	/**
	 * History comes first so it keeps the raw text; conversion toward currentService runs only
	 * when ttsEnabled. One or two modes send the first to parseMode. With more, each supported
	 * mode becomes a choice: more than one opens a MultipleSession when supportMultipleSession is
	 * "MUTIPLE", else the first mode is used; exactly one sends that mode; none releases the
	 * session and clears it.
	 */
	public void putProtocol(String protocol, boolean hasNetWork) {
		LogUtil.d("SessionCenter", "putProtocal: protocol " + protocol
				+ ", hasNetwork " + hasNetWork);

		addProtocolHistory(protocol);
		if (this.ttsEnabled)
			protocol = protocol != null ? convertProtocol(protocol) : null;
		if (protocol == null) {
			LogUtil.e("SessionCenter", "the protocal is null");
			return;
		}

		ArrayList mi = parseModes(protocol, hasNetWork);
		if ((mi != null) && (mi.size() > 0)) {
			switch (mi.size()) {
			case 1:
			case 2:
				boolean hasJudge = parseMode((InputMode) mi.get(0), hasNetWork);
				LogUtil.d("SessionCenter", "flag: " + hasJudge);

				break;
			default:
				if (mi.size() > 1) {
					JSONObject resultObject = new JSONObject();
					JSONArray resultArray = new JSONArray();
					int count = 0;
					int index = -1;
					// Example: three modes where only the second is supported leave count 1 and
					// index 1, so parseMode gets that mode; index ends on the last supported mode.
					int size = mi.size();
					for (int i = 0; i < size; i++) {
						InputMode mode = (InputMode) mi.get(i);
						LogUtil.i("SessionCenter", mode.domain + "," + mode.code);
						if (isSupported(mode.domain, mode.code, hasNetWork)) {
							count++;
							index = i;
							JSONObject result = new JSONObject();
							putJsonValue(result, "domain", mode.domain);

							JSONArray dialogDatas = new JSONArray();
							// Each choice holds the domain and, as a string, a one-element JSON
							// array with the mode's onClickData.
							dialogDatas.put(mode.onClickData);
							putJsonValue(result, "onClick",
									dialogDatas.toString());
							resultArray.put(result);
							LogUtil.i("SessionCenter", "..."
									+ dialogDatas.toString());
						}
					}
					if (count > 1) {
						if ("MUTIPLE"
								.equals(PreferenceConstants.supportMultipleSession)) {
							// The MultipleSession takes the current session's place without this
							// code releasing the old one, and gets the choices through
							// sendMultipleResult rather than putMode.
							this.currentSession = new MultipleSession();
							this.currentSession
									.setListener(this.outputHandler);

							putJsonValue(resultObject, "answer",
									"为您找到多个选项，请选择");
							putJsonValue(resultObject, "result", resultArray);
							((MultipleSession) this.currentSession)
									.sendMultipleResult(resultObject);
						} else {
							// Without multi-session support the first mode is used even if it is
							// unsupported.
							parseMode((InputMode) mi.get(0), hasNetWork);
							return;
						}

					} else if (count == 1) {
						parseMode((InputMode) mi.get(index), hasNetWork);

					} else if (this.currentSession != null) {
						// This path both releases the session and sets the reference to null.
						this.currentSession.release();
						this.currentSession = null;
					}

				}

				break;

			}

		} else
			LogUtil.e("SessionCenter", "DOMAIN_domian: is null!");
	}

	public void setTtsEnabled(boolean enable) {
		this.ttsEnabled = enable;
	}

	/**
	 * Returns the live list itself, so a caller's changes alter isSupported results;
	 * updateSupportMap must run again for the map to follow.
	 */
	public ArrayList getOnlineDomains() {
		return this.onlineDomains;
	}

	public ArrayList getOfflineDomains() {
		return this.offlineDomains;
	}

	public HashMap getSupportMap() {
		return this.supportMap;
	}

	/**
	 * Each of six keys becomes 1 when any of its constants is in the online or offline list, else
	 * 0, so the constants must use the same "service" or "service,code" form. Some checks read one
	 * list only: stock and the reminder constants only online, and weatherForecastIntent counts
	 * for weather only offline while online it counts for location.
	 */
	public void updateSupportMap() {
		if ((this.onlineDomains
				.contains(PreferenceConstants.contactSearchIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.contactAddIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.callCallIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.callRedialIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.callThroughIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.contactSearchFullIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.contactSearchIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.contactAddIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.callCallIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.callRedialIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.callThroughIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.contactSearchFullIntent)))
			this.supportMap.put("contact", Integer.valueOf(1));
		else {
			this.supportMap.put("contact", Integer.valueOf(0));
		}

		if ((this.onlineDomains
				.contains(PreferenceConstants.localsearchBusinessSearch))
				|| (this.onlineDomains
						.contains(PreferenceConstants.localsearchDealSearch))
				|| (this.onlineDomains
						.contains(PreferenceConstants.localsearchNonbusinessSearch))
				|| (this.onlineDomains
						.contains(PreferenceConstants.localsearchPackage))
				|| (this.onlineDomains
						.contains(PreferenceConstants.mapRouteIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.mapPositionIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.websearchExplicitSearch))
				|| (this.onlineDomains
						.contains(PreferenceConstants.websearchMaybeSearch))
				|| (this.onlineDomains
						.contains(PreferenceConstants.flightOnewayIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.flightTwowayIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.flightInfoIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.trainOnewayIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.trainInfoIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.weatherForecastIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.localsearchBusinessSearch))
				|| (this.offlineDomains
						.contains(PreferenceConstants.localsearchNonbusinessSearch))
				|| (this.offlineDomains
						.contains(PreferenceConstants.localsearchPackage))
				|| (this.offlineDomains
						.contains(PreferenceConstants.localsearchDealSearch))
				|| (this.offlineDomains
						.contains(PreferenceConstants.mapRouteIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.mapPositionIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.websearchExplicitSearch))
				|| (this.offlineDomains
						.contains(PreferenceConstants.websearchMaybeSearch))
				|| (this.offlineDomains
						.contains(PreferenceConstants.flightOnewayIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.flightTwowayIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.flightInfoIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.trainOnewayIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.trainInfoIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.weatherForecastIntent)))
			this.supportMap.put("location", Integer.valueOf(1));
		else {
			this.supportMap.put("location", Integer.valueOf(0));
		}

		if ((this.onlineDomains
				.contains(PreferenceConstants.appmgrAppLaunchIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.appmgrAppUninstallIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.appmgrAppSearchIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.appmgrAppLaunchIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.appmgrAppUninstallIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.appmgrAppSearchIntent)))
			this.supportMap.put("application", Integer.valueOf(1));
		else {
			this.supportMap.put("application", Integer.valueOf(0));
		}

		if ((this.onlineDomains
				.contains(PreferenceConstants.weatherPackage))
				|| (this.offlineDomains
						.contains(PreferenceConstants.weatherPackage))
				|| (this.offlineDomains
						.contains(PreferenceConstants.weatherPackage))
				|| (this.offlineDomains
						.contains(PreferenceConstants.weatherForecastIntent)))
			this.supportMap.put("weather", Integer.valueOf(1));
		else {
			this.supportMap.put("weather", Integer.valueOf(0));
		}
		if ((this.onlineDomains
				.contains(PreferenceConstants.stockInfoIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.stockInfoIntent)))
			this.supportMap.put("stock", Integer.valueOf(1));
		else {
			this.supportMap.put("stock", Integer.valueOf(0));
		}

		if ((this.onlineDomains
				.contains(PreferenceConstants.reminderPackage))
				|| (this.onlineDomains
						.contains(PreferenceConstants.reminderSetIntent))
				|| (this.onlineDomains
						.contains(PreferenceConstants.alarmSetIntent))
				|| (this.offlineDomains
						.contains(PreferenceConstants.alarmSetIntent)))
			this.supportMap.put("memo", Integer.valueOf(1));
		else
			this.supportMap.put("memo", Integer.valueOf(0));
	}

	/**
	 * Releases the session, whose end clears currentSession; the unsupported count is reset only
	 * when there is no session.
	 */
	public void releaseSession() {
		LogUtil.d("SessionCenter", "releaseSession");
		if (this.currentSession != null) {
			LogUtil.d("SessionCenter",
					"releaseSession : " + this.currentSession.getDomain());
			this.currentSession.release();
		} else {
			this.unsupportCount = PreferenceConstants.maxCount;
		}
	}
}
