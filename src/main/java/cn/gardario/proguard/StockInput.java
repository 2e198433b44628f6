/*
 * Turns a stock answer into a StockInfo. When "data" holds a "result" object, its fields are
 * copied one by one into a new StockInfo; otherwise hasResult is false and stockInfo stays null.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.vui.modes.StockInfo;

import org.json.JSONObject;

/**
 * A stock answer: the quote in "data.result", or the server's text when there is none.
 */
public class StockInput extends InputMode {
	public boolean hasResult;
	public String errorText;
	public StockInfo stockInfo;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		// This is read after super.parseIntent so that the inherited data is in place.
		JSONObject result = JsonTool.getJSONObject(data, "result");
		hasResult = result != null;
		// errorText is set even when a result exists, so its presence alone does not mean failure;
		// check hasResult instead.
		errorText = getText();
		if (result != null) {
			stockInfo = new StockInfo();
			stockInfo.setChartImgUrl(JsonTool.getJsonValue(result, "imageUrl", null));
			stockInfo.setName(JsonTool.getJsonValue(result, "name", null));
			stockInfo.setCode(JsonTool.getJsonValue(result, "code", null));
			stockInfo.setCurrentPrice(JsonTool.getJsonValue(result, "currentPrice", null));
			// This is the only numeric field: optDouble gives 0 when "changeAmount" is absent or
			// not a number, so 0 cannot be told apart from missing. The other fields are strings
			// and are null when absent.
			stockInfo.setChangeAmount(result.optDouble("changeAmount", 0));
			stockInfo.setChangeRate(JsonTool.getJsonValue(result, "changeRate", null));
			stockInfo.setTurnover(JsonTool.getJsonValue(result, "turnOver", null));
			stockInfo.setHighestPrice(JsonTool.getJsonValue(result, "highestPrice", null));
			stockInfo.setLowestPrice(JsonTool.getJsonValue(result, "lowestPrice", null));
			stockInfo.setUpdateTime(JsonTool.getJsonValue(result, "updateTime", null));
			stockInfo.setYesterdayClosingPrice(JsonTool.getJsonValue(result, "yesterdayClosePrice", null));
			stockInfo.setTodayOpeningPrice(JsonTool.getJsonValue(result, "todayOpenPrice", null));
		}
	}
}
