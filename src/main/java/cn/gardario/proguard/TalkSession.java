/*
 * Builds the reply for chat, calculator, calendar, error and several local or key-driven inputs.
 * The int passed to the constructor, not the input's domain, picks the branch in putMode. Each
 * branch fills a SESSION_END message with a type and with data from buildOutput or
 * buildErrorOutput. Unless a cast throws, putMode ends by passing the message to outputProtocol
 * and calling release. Branches cast the input to TalkInput, LocalMode or CalculatorInput, so the
 * constructor mode has to match the input type or a ClassCastException follows.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;

import org.json.JSONObject;

public class TalkSession extends BaseSession {

	private final static String[] domains = { "DOMAIN_ERROR", "UNKNOWN",
			"cn.gardario.calculator", "cn.gardario.chat",
			"cn.gardario.calendar", "cn.gardario.error", "DOMAIN_LOCAL",
			"DOMAIN_HAND_INPUT_CONTENT", "DOMAIN_KEY", "DOMAIN_FULLVOICE"};

	/**
	 * 输入场景类型，决定 putMode 输出的分支
	 */
	private int mode = -1;

	/**
	 * The mode is fixed for the life of the session, so one instance answers every accepted input
	 * through the same branch.
	 */
	public TalkSession(int mode) {
		this.mode = mode;
	}

	@Override
	public boolean accepts(InputMode modInput) {
		for (String domain2 : domains) {
			if (modInput.domain.equals(domain2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * rc goes under errorcode and code under code; question is only logged, not put into the JSON.
	 */
	private JSONObject buildOutput(String question, String text, String tts,
			String rc, String code) {
		LogUtil.d("TalkSession", "outputSession: question " + question
				+ ", text " + text + ", tts " + tts + ", rc " + rc + ",code "
				+ code);
		JSONObject talk = new JSONObject();
		putStringIfNotEmpty(talk, "answer", text);
		putStringIfNotEmpty(talk, "tts", tts);
		putStringIfNotEmpty(talk, "errorcode", rc);
		putStringIfNotEmpty(talk, "code", code);
		return talk;
	}

	/**
	 * Both answer and tts are set from tts; text is only logged.
	 */
	private JSONObject buildErrorOutput(String text, String code, String tts) {
		LogUtil.d("TalkSession", "outputSession: text " + text + ", code "
				+ code + ", tts " + tts);
		JSONObject talk = new JSONObject();
		putStringIfNotEmpty(talk, "answer", tts);
		putStringIfNotEmpty(talk, "tts", tts);
		putStringIfNotEmpty(talk, "code", code);
		return talk;
	}

	@Override
	public void putMode(InputMode modInput) {
		LogUtil.d("TalkSession", "putMode: mode " + modInput);
		domain = modInput.domain;
		sessionCode = modInput.code;
		loadMode(modInput);
		// This local mode shadows the field, which is why the switch below reads this.mode.
		BaseOutMode mode = new BaseOutMode();
		mode.domain = "SESSION_END";
		mode.originType = modInput.domain;
		mode.originCode = modInput.code;

		// Modes 2, 8, 12 and any other value fall to default, which still outputs a message
		// with no type or data.
		switch (this.mode) {
		case 0:
			TalkInput input = (TalkInput) modInput;
			mode.type = "TALK_SHOW";
			mode.data = buildOutput(input.getQuestion(),
					PreferenceConstants.sessionStringUnsupportAnswer,
					input.getTts(), null, null);
			break;
		case 1:
			// The branch is chosen by searching the input's string form for these codes. Both code
			// branches use the net_bad_tts preference for answer and tts. Only the first of them
			// relabels the origin as cn.gardario.error.
			if (modInput.toString().contains("-100002")) {
				mode.domain = "SESSION_END";
				mode.type = "TALK_SHOW";
				mode.originCode = sessionCode;
				mode.originType = "cn.gardario.error";
				String text = "抱歉，网络不给力";
				mode.data = buildErrorOutput(text, sessionCode,
						PreferenceConstants.getPreference("net_bad_tts"));
			} else if (modInput.toString().contains("-1010006")) {
				mode.domain = "SESSION_END";
				mode.type = "TALK_SHOW";
				mode.originCode = sessionCode;
				mode.data = buildErrorOutput(modInput.text, sessionCode,
						PreferenceConstants.getPreference("net_bad_tts"));
			} else {
				input = (TalkInput) modInput;
				mode.type = "ERROR_SHOW";
				mode.originType = "DOMAIN_ERROR";
				String text = input.getText();
				// Here a null or empty text falls back to the unknown-error string, while case 13
				// only replaces null.
				if (text == null || text.equals("")) {
					text = PreferenceConstants.sessionStringUnknownError;
				}
				mode.data = buildOutput(input.getQuestion(), text,
						input.getTts(), String.valueOf(modInput.errorCode),
						null);
			}
			break;
		case 3:
			LocalMode localInput = (LocalMode) modInput;
			mode.type = "TALK_SHOW";
			mode.data = buildOutput(localInput.getQuestion(),
					PreferenceConstants.sessionStringCancelOperation,
					localInput.getTts(), null, "CANCEL_TYPE");
			break;
		case 4:
			localInput = (LocalMode) modInput;
			mode.type = "TALK_SHOW";
			mode.data = buildOutput(localInput.getQuestion(),
					PreferenceConstants.sessionStringPreparing,
					localInput.getTts(), null, "SEND_TYPE");
			break;
		case 5:
			mode.type = "TALK_SHOW";
			mode.data = buildOutput(null,
					PreferenceConstants.sessionStringCancelOperation, null,
					null, "BACK_KEY");
			break;
		case 6:
			mode.type = "TALK_SHOW";
			mode.data = buildOutput(null,
					PreferenceConstants.sessionStringSending, null, null,
					"SEND_TYPE");
			break;
		case 7:
			mode.type = "TALK_SHOW";
			mode.data = buildOutput(null,
					PreferenceConstants.sessionStringUnsupportAnswer, null,
					null, null);
			break;
		case 9:
		case 11:
			// Cases 9 and 11 share one path: calculator text and tts, with no question, error code
			// or code.
			CalculatorInput calculatorInput = (CalculatorInput) modInput;
			mode.domain = "SESSION_END";
			mode.type = "TALK_SHOW";
			mode.data = buildOutput(null, calculatorInput.getText(),
					calculatorInput.getTts(), null, null);
			break;
		case 10:
			input = (TalkInput) modInput;
			mode.type = "TALK_SHOW";
			String text = input.getText();
			if (text == null) {
				text = PreferenceConstants.sessionStringUnsupportAnswer;
			}
			mode.data = buildOutput(null, text, input.getTts(), null, null);
			break;
		case 13:
			input = (TalkInput) modInput;
			mode.type = "ERROR_SHOW";
			mode.originType = "cn.gardario.error";
			text = input.getText();
			if (text == null) {
				text = PreferenceConstants.sessionStringUnknownError;
			}
			mode.data = buildOutput(input.getQuestion(), text, input.getTts(),
					String.valueOf(modInput.errorCode), null);
			break;
		case 14:
			TalkInput input2 = (TalkInput) modInput;
			mode.domain = "SESSION_END";
			// The message type is taken from the input's own type field, and the origin is
			// relabelled DOMAIN_FULLVOICE after the data is built.
			mode.type = input2.type;
			mode.data = buildOutput(null, input2.answer, input2.getTts(), null, null);
			mode.originType = "DOMAIN_FULLVOICE";
			break;
		default:
			break;
		}
		outputProtocol(mode.toString(), domain, sessionCode);
		release();
	}
}
