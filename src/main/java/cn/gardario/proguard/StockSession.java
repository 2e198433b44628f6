/*
 * Answers stock queries for the cn.gardario.stock domain. When the input has no result, putMode
 * sends a talk message with an error text. Otherwise it builds a STOCK_SHOW message whose data
 * holds a spoken sentence and a result object of quote fields. Both paths output the message and
 * then call release. release is overridden to also call reload on the ReloadModel given to
 * setListener, so setListener must be called before any putMode that reaches release.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.ReloadModel;
import cn.gardario.vui.modes.StockInfo;

import org.json.JSONObject;

public class StockSession extends BaseSession {

	private final static String[] domains = { "cn.gardario.stock" };
	
	private ReloadModel listener3;

	@Override
	public boolean accepts(InputMode modInput) {
		for (String domain2 : domains) {
			if (modInput.domain.equals(domain2)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getModeDomain() {
		return "StockSession";
	}

	@Override
	public void putMode(InputMode modInput) {
		domain = "cn.gardario.stock";
		// modeType is set from the error code before the domain check, so it changes even for
		// inputs that are then ignored.
		modeType = String.valueOf(modInput.errorCode);
		if ("cn.gardario.stock".equals(modInput.domain)) {
			
			loadMode(modInput);
			StockInput input = (StockInput) modInput;
			sessionCode = input.code;

			if (!input.hasResult) {
				String errorText = input.errorText;
				// A null error text falls back to the no-stock-info string; an empty one is sent
				// as is.
				if (errorText == null) {
					errorText = PreferenceConstants.sessionStringNoStockInfo;
				}
				outputProtocol(TalkOutSession.showTalkMessage(domain,
						modeType, new String[] { errorText, sessionCode })
						.toString(), domain, sessionCode);
				release();
			} else {
				
				BaseOutMode mode = new BaseOutMode();
				mode.domain = "SESSION_END";
				mode.type = "STOCK_SHOW";
				mode.originType = domain;
				mode.originCode = sessionCode;
				// When the result flag is set but stock info is missing, a STOCK_SHOW message is
				// still sent, carrying the no-result reply.
				if (input.stockInfo == null) {
					mode.data = buildErrorResult(null);
				} else {
					mode.data = buildStockResult(input.stockInfo);
				}
				outputProtocol(mode.toString(), domain, sessionCode);
				release();
			}
		}
	}

	private JSONObject buildStockResult(StockInfo info) {
		JSONObject result = new JSONObject();
		String imageUrl = info.getChartImgUrl();
		String name = info.getName();
		String code = info.getCode();
		String currentPrice = info.getCurrentPrice();
		double changeAmount = info.getChangeAmount();
		String changeRate = info.getChangeRate();
		String turnOver = info.getTurnover();
		String highestPrice = info.getHighestPrice();
		String lowestPrice = info.getLowestPrice();
		String updateTime = info.getUpdateTime();
		String yesterdayClosePrice = info.getYesterdayClosingPrice();
		String todayOpenPrice = info.getTodayOpeningPrice();
		String exchange = info.getExchange();
		
		putStringIfNotEmpty(result, "imageUrl", imageUrl);
		putStringIfNotEmpty(result, "name", name);
		putStringIfNotEmpty(result, "code", code);
		putStringIfNotEmpty(result, "currentPrice", currentPrice);
		// changeAmount is a double, so it is written in Java's double form, for example 12.3
		// becomes "12.3".
		putStringIfNotEmpty(result, "changeAmount", String.valueOf(changeAmount));
		putStringIfNotEmpty(result, "changeRate", changeRate);
		putStringIfNotEmpty(result, "turnOver", turnOver);
		putStringIfNotEmpty(result, "highestPrice", highestPrice);
		putStringIfNotEmpty(result, "lowestPrice", lowestPrice);
		putStringIfNotEmpty(result, "updateTime", updateTime);
		putStringIfNotEmpty(result, "yesterdayClosePrice", yesterdayClosePrice);
		putStringIfNotEmpty(result, "todayOpenPrice", todayOpenPrice);
		
		// The spoken sentence is built by appending to the stock name. A price of zero or less
		// appends 已停牌 (suspended), and Float.valueOf throws NumberFormatException on a non-numeric
		// price. With no code, the name is spoken alone.
		if (currentPrice != null && currentPrice.length() > 0) {
			if (Float.valueOf(currentPrice) <= 0) {
				name += "已停牌";
			} else {
				if (code == null || code.length() <= 0) {
				} else {
					// These three codes are spoken in points. For example name X, price 3000.5,
					// changeAmount 12.3 and changeRate 0.41% give X当前是3000.5点，上涨12.3点， 涨幅为0.41%. A
					// change of exactly zero adds nothing after the price.
					if (code.equals("sh000001") || code.equals("sz399001")
							|| code.equals("sh000300")) {
						name += "当前是" + currentPrice + "点，";
						if (changeAmount > 0) {
							name += "上涨" + changeAmount + "点";
							name += "， 涨幅为" + changeRate;
						} else if (changeAmount < 0) {
							name += "下跌" + changeAmount + "点";
							name += "， 跌幅为" + changeRate;
						}
					} else {
						// Other codes take a currency unit from the exchange: hk gives 港元 and us
						// gives 美元. sh, an empty or missing exchange, and any other value keep 元.
						String unit = "元";
						if (exchange != null && exchange.length() > 0) {
							if (exchange.equals("sh") ) {
								unit = "元";
							} else if (exchange.equals("hk")) {
								unit = "港元";
							} else if (exchange.equals("us")) {
								unit = "美元";
							}
						}
						name += "当前的股价是" + currentPrice + unit + "，";
						if (changeAmount > 0) {
							name += "上涨" + changeAmount + unit;
							name += "， 涨幅为" + changeRate;
						} else if (changeAmount < 0) {
							name += "下跌" + changeAmount + unit;
							name += "， 跌幅为" + changeRate;
						}
					}

				}
			}
		}

		// The sentence goes into both answer and tts, and the quote fields are nested under
		// result.
		JSONObject data = new JSONObject();
		putStringIfNotEmpty(data, "answer", name);
		putStringIfNotEmpty(data, "tts", name);
		putJson(data, "result", result);
		return data;
	}

	private JSONObject buildErrorResult(ErrorUtil error) {
		JSONObject result = new JSONObject();
		putStringIfNotEmpty(result, "answer",
				PreferenceConstants.getPreference("stock_no_result_tts"));
		putStringIfNotEmpty(result, "tts",
				PreferenceConstants.getPreference("stock_no_result_tts"));
		// The error code field is only added when an ErrorUtil is passed, under the key from
		// PreferenceConstants.errorCodeKey.
		if (error != null) {
			int errorCode = error.code;
			putStringIfNotEmpty(result, PreferenceConstants.errorCodeKey,
					String.valueOf(errorCode));
		}
		return result;
	}
	
	public void setListener(ReloadModel listener) {
		listener3 = listener;
	}
	
	@Override
	public void release() {
		super.release();
		listener3.reload();
	}

}
