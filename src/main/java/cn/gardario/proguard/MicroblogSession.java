/*
 * Runs a voice-driven microblog posting dialog: a microblog request opens it, then local confirm,
 * typed-text and more-action events and hand-typed content move it along until it ends. putMode
 * dispatches on the incoming mode's domain. Each private builder fills a BaseOutMode with a
 * SESSION_SHOW or SESSION_END envelope, a type and a JSON payload of answer/tts hints, and emits
 * it through outputProtocol with the session's domain and code. vendor, content and pendingState
 * persist between calls: content accumulates the post text, and pendingState must be
 * INPUT_FREETEXT_WEIBO for typed text to be accepted. A confirm or cancel event ends the dialog
 * and releases the session.
 */
package cn.gardario.proguard;

import cn.gardario.preference.PreferenceConstants;

import org.json.JSONObject;

public class MicroblogSession extends BaseSession {
	/**
	 * Set only when the opening request names a non-empty vendor; otherwise it keeps its previous
	 * value, which is null on a fresh session.
	 */
	private String vendor;

	/**
	 * Post text gathered so far. The opening or hand-input text replaces it, and each typed-text
	 * event in case 1 of putMode extends it.
	 */
	private String content;

	/**
	 * Dialog step being awaited: INPUT_FREETEXT_WEIBO while collecting text, WEIBO_MORE_ACTION
	 * after a more-action event, and null once confirmed or cancelled. Case 1 of putMode accepts
	 * text only while it is INPUT_FREETEXT_WEIBO.
	 */
	private String pendingState;

	/**
	 * Domains accepted by accepts. They match the three branches of putMode, plus UNKNOWN, for
	 * which putMode only resets domain and emits nothing.
	 */
	private final static String[] weiboDomains = { "cn.gardario.microblog",
			"DOMAIN_HAND_INPUT_CONTENT", "DOMAIN_LOCAL",
			"UNKNOWN" };

	/**
	 * With text this shows the confirm card; with null it asks for input. content is assigned
	 * after the prompt, so a null call clears earlier text and the next typed input starts fresh.
	 */
	private void sendWeiboWithVendor(String text) {
		System.out.println("..sendWeiboWithVendorWithText.." + vendor);
		if (text != null) {
			showWeiboConfirm(text);
		} else {
			promptWeiboInput();
		}
		this.content = text;
	}

	/**
	 * Builds the same confirm card as showWeiboConfirm but records content first; a vendor left
	 * over from an earlier request still goes into the payload.
	 */
	private void sendWeiboNoVendor(String text) {
		System.out.println("..sendWeiboNoVendorWithText..");
		BaseOutMode showText = new BaseOutMode();
		showText.domain = "SESSION_SHOW";

		pendingState = "INPUT_FREETEXT_WEIBO";
		showText.type = pendingState;

		showText.originType = domain;
		showText.originCode = sessionCode;

		content = text;
		showText.data = buildCancelPrompt(text);

		outputProtocol(showText.toString(), domain, sessionCode);
	}

	/**
	 * Emits a SESSION_SHOW card with the text and OK/cancel actions and stays in
	 * INPUT_FREETEXT_WEIBO, so further typed text is still appended. It leaves content alone;
	 * callers set it.
	 */
	private void showWeiboConfirm(String text) {
		BaseOutMode backoff = new BaseOutMode();
		backoff.domain = "SESSION_SHOW";
		backoff.originCode = sessionCode;
		backoff.originType = domain;

		pendingState = "INPUT_FREETEXT_WEIBO";
		backoff.type = pendingState;

		backoff.data = buildCancelPrompt(text);

		outputProtocol(backoff.toString(), domain, sessionCode);
	}

	/**
	 * Payload for a confirmed post: the sending hint serves as both answer and tts, and the
	 * accumulated content goes under result.
	 */
	private JSONObject buildSendingResult() {
		JSONObject result = new JSONObject();

		JSONObject extra = new JSONObject();
		putStringIfNotEmpty(extra, "content", content);
		String sendingHint = PreferenceConstants
				.getPreference("microblog_sending_tts");
		putStringIfNotEmpty(result, "answer", sendingHint);
		putStringIfNotEmpty(result, "tts", sendingHint);
		putJson(result, "result", extra);

		return result;
	}

	/**
	 * The cancel hint serves as answer and tts; under result go the text, the vendor and the
	 * onOK/onCancel actions. Those actions carry the confirm values ok and cancel, which are
	 * exactly what case 0 of putMode checks when a DOMAIN_LOCAL event comes back.
	 */
	private JSONObject buildCancelPrompt(String content) {
		JSONObject answerJson = new JSONObject();

		String cancelHint = PreferenceConstants
				.getPreference("microblog_send_cancel_tts");
		putStringIfNotEmpty(answerJson, "answer", cancelHint);
		putStringIfNotEmpty(answerJson, "tts", cancelHint);

		JSONObject data = new JSONObject();
		putStringIfNotEmpty(data, "content", content);
		putStringIfNotEmpty(data, "vendor", vendor);
		putStringIfNotEmpty(data, "onOK",
				"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
		putStringIfNotEmpty(data, "onCancel",
				"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");

		putJson(answerJson, "result", data);

		return answerJson;
	}

	/**
	 * Asks the user to type the post for a known vendor. The payload differs from
	 * promptWeiboNoVendorInput only by the vendor entry.
	 */
	private void promptWeiboInput() {
		System.out.println("..sendWeiboWithVendorNoText.." + vendor);
		BaseOutMode inputNewText = new BaseOutMode();
		inputNewText.domain = "SESSION_SHOW";

		pendingState = "INPUT_FREETEXT_WEIBO";
		inputNewText.type = pendingState;

		inputNewText.originCode = sessionCode;
		inputNewText.originType = domain;

		JSONObject data = new JSONObject();

		String microblogNormalHint = PreferenceConstants
				.getPreference("microblog_input_content_tts");
		putStringIfNotEmpty(data, "answer", microblogNormalHint);
		putStringIfNotEmpty(data, "tts", microblogNormalHint);

		JSONObject result = new JSONObject();
		putStringIfNotEmpty(result, "vendor", vendor);
		putStringIfNotEmpty(result, "onOK",
				"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
		putStringIfNotEmpty(result, "onCancel",
				"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");

		putJson(data, "result", result);
		inputNewText.data = data;
		outputProtocol(inputNewText.toString(), domain, sessionCode);

	}

	private void promptWeiboNoVendorInput() {
		System.out.println("..sendWeiboNoVendorNoText..");
		BaseOutMode inputNewText = new BaseOutMode();
		inputNewText.domain = "SESSION_SHOW";

		inputNewText.originCode = sessionCode;
		inputNewText.originType = domain;

		pendingState = "INPUT_FREETEXT_WEIBO";
		inputNewText.type = pendingState;

		JSONObject data = new JSONObject();
		String microblogNormalHint = PreferenceConstants
				.getPreference("microblog_input_content_tts");
		putStringIfNotEmpty(data, "answer", microblogNormalHint);
		putStringIfNotEmpty(data, "tts", microblogNormalHint);

		JSONObject result = new JSONObject();
		putStringIfNotEmpty(result, "onCancel",
				"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
		putStringIfNotEmpty(result, "onOK",
				"{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
		putJson(data, "result", result);
		inputNewText.data = data;
		outputProtocol(inputNewText.toString(), domain, sessionCode);
	}

	@Override
	public void putMode(InputMode mode) {
		// domain is fixed to the microblog domain first, so local and hand-input events report
		// under it even though their own mode.domain differs.
		domain = "cn.gardario.microblog";

		if ("cn.gardario.microblog".equals(mode.domain)) {
			loadMode(mode);
			// The cast assumes every microblog-domain mode is a VendorContentMode.
			VendorContentMode vendorMode = (VendorContentMode) mode;

			sessionCode = vendorMode.code;

			// Null and empty vendor are treated alike. With content, for example vendor null and
			// content "hi", the confirm card is shown at once; without content, input is
			// requested.
			if (vendorMode.vendor == null || vendorMode.vendor.equals("")) {

				if (vendorMode.content != null
						&& !vendorMode.content.equals("")) {
					sendWeiboNoVendor(vendorMode.content);
				} else {
					promptWeiboNoVendorInput();
				}

			} else if (vendorMode.vendor != null
					&& !vendorMode.vendor.equals("")) {
				System.out.println("---" + vendorMode.vendor);
				vendor = vendorMode.vendor;

				if (vendorMode.content != null
						&& !vendorMode.content.equals("")) {
					sendWeiboWithVendor(vendorMode.content);
				} else {
					sendWeiboWithVendor(null);
				}

			}
		} else if ("DOMAIN_LOCAL".equals(mode.domain)) {
			// getType selects the reply kind: 0 is confirm/cancel, 1 is typed text, 3 is a
			// more-action; any other value is ignored.
			LocalMode local = (LocalMode) mode;
			switch (local.getType()) {
			case 0: {
				BaseOutMode extra = new BaseOutMode();
				System.out.println("cofirm :" + pendingState);
				extra.domain = "SESSION_END";
				extra.originType = "cn.gardario.microblog";
				extra.originCode = sessionCode;
				// Both send and ok post, and cancel sends WEIBO_CANCEL. Any other confirm value
				// emits nothing, but the session is still released and pendingState cleared.
				if ("send".equals(local.getConfirm())
						|| "ok".equals(local.getConfirm())) {
					extra.type = "CONFIRM_WEIBO";
					extra.data = buildSendingResult();
					outputProtocol(extra.toString(), domain, sessionCode);
				} else if ("cancel".equals(local.getConfirm())) {
					extra.type = "WEIBO_CANCEL";
					JSONObject cancelResult = new JSONObject();
					String cancelOperationHint = PreferenceConstants.sessionStringCancelOperation;
					putStringIfNotEmpty(cancelResult, "answer", cancelOperationHint);
					extra.data = cancelResult;
					outputProtocol(extra.toString(), domain, sessionCode);
				}
				release();
				pendingState = null;
				break;
			}
			case 1: { // 用户输入微博内容完毕
				if ("INPUT_FREETEXT_WEIBO"
						.equals(pendingState)) {
					pendingState = "INPUT_FREETEXT_WEIBO";
					String input = local.getFreeText();
					// Text is concatenated with no separator: content "Good " plus input "morning"
					// becomes "Good morning", and the enlarged text is shown for confirmation
					// again.
					if (content == null) {
						content = input;
					} else {
						StringBuilder newContent = new StringBuilder();
						newContent.append(content);
						newContent.append(input);
						content = newContent.toString();
					}

					showWeiboConfirm(content);
				}
				break;
			}
			case 3: {
				// 微博MorePopWindow
				BaseOutMode extra = new BaseOutMode();
				extra.domain = "SESSION_SHOW";
				extra.originType = "cn.gardario.microblog";

				// After this, typed text is dropped by case 1 until another prompt sets
				// INPUT_FREETEXT_WEIBO again.
				pendingState = "WEIBO_MORE_ACTION";
				extra.type = pendingState;

				JSONObject res = new JSONObject();
				putStringIfNotEmpty(res, "action", local.getAction());
				JSONObject extraobject = new JSONObject();
				putJson(extraobject, "result", res);
				extra.data = extraobject;

				outputProtocol(extra.toString(), domain, sessionCode);
				break;

			}
			default:
				break;

			}

		} else if ("DOMAIN_HAND_INPUT_CONTENT"
				.equals(mode.domain)) {
			HandInputRequest handMode = (HandInputRequest) mode;
			// Hand-typed text replaces any gathered content instead of extending it.
			content = handMode.getQuestion();
			showWeiboConfirm(handMode.getQuestion());
		}
	}

	@Override
	public boolean accepts(InputMode mode) {
		// mode.domain must be non-null, because equals is called on it.
		for (String domain : weiboDomains) {
			if (mode.domain.equals(domain)) {
				return true;
			}
		}
		return false;
	}
}
