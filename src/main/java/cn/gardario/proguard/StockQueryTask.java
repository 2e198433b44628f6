/*
 * Fetches a quote page for one stock code on an AsyncTask background thread and scrapes its fields
 * out of the HTML by plain string search into a StockInfo. On the main thread it reports the
 * result with a status code to the registered listener. fetchStock builds the URL, downloads and
 * parses, and any exception there becomes a null result. deliverResult reports a null result with
 * -102000 instead of 0.
 */
package cn.gardario.proguard;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.gardario.common.net.DefaultHttpRequest;
import cn.gardario.vui.interfaces.StockResultListener;
import cn.gardario.vui.modes.StockInfo;

public class StockQueryTask extends AsyncTask<String, Integer, StockInfo> {

	/** 查询接口 */
	private StockResultListener listener;

	/**
	 * Each field is cut out as the text between a label and a terminator found with indexOf, so
	 * the page layout must match. A missing label gives -1, which can make substring throw;
	 * fetchStock catches that and returns null.
	 */
	private StockInfo parseStockInfo(String stockCode, String xml) {
		StockInfo stockInfo = new StockInfo();
		int chartImgUrlIndex = xml.indexOf("<div class=\"msg\">");
		final String IMG_SRC = "src=\"";
		// The image is the first <img after the msg div. For '<img src="a.png">' the start skips
		// the five characters of src=" and the end is the next quote, giving a.png.
		int chartImgUrlSrcIndex = xml.indexOf("<img", chartImgUrlIndex);
		int chartImgUrlValueStartIndex = xml.indexOf(IMG_SRC, chartImgUrlSrcIndex)
				+ IMG_SRC.length();
		int chartImgUrlValueEndIndex = xml.indexOf("\"", chartImgUrlValueStartIndex);
		String chartImgUrlValue = xml.substring(chartImgUrlValueStartIndex,
				chartImgUrlValueEndIndex);
		stockInfo.setChartImgUrl(chartImgUrlValue);

		stockInfo.setCode(stockCode);

		// The name is the title text up to the first hyphen, so a title "ABC-quote" gives "ABC".
		int titleIndex = xml.indexOf("<title>") + "<title>".length();
		int nameIndex = xml.indexOf("-", titleIndex);
		String stockName = xml.substring(titleIndex, nameIndex);
		stockInfo.setName(stockName);

		int currentPriceTitleIndex = xml.indexOf("当前价:");
		// Values wrapped in a tag are read from after the next "> following the label up to the
		// next <. For example, '当前价:<span class="u">12.30</span>' gives 12.30.
		int currentPriceValueIndex = xml.indexOf("\">", currentPriceTitleIndex)
				+ "\">".length();
		int currentPriceValueEndIndex = xml.indexOf("<", currentPriceValueIndex);
		stockInfo.setCurrentPrice(xml.substring(currentPriceValueIndex,
				currentPriceValueEndIndex));

		int changeAmountTitleIndex = xml.indexOf("涨跌额:");
		int changeAmountValueIndex = xml.indexOf("\">", changeAmountTitleIndex)
				+ "\">".length();
		int changeAmountValueEndIndex = xml.indexOf("<", changeAmountValueIndex);
		String changeAmount = xml.substring(changeAmountValueIndex,
				changeAmountValueEndIndex);
		// An empty change amount becomes 0.00 so parseDouble does not fail. Any other non-numeric
		// text throws NumberFormatException, which ends the parse with a null result.
		if (TextUtils.isEmpty(changeAmount)) {
			changeAmount = "0.00";
		}
		stockInfo.setChangeAmount(Double.parseDouble(changeAmount));

		int changeRateTitle = xml.indexOf("涨跌幅:");
		int changeRateValueIndex = xml.indexOf("\">", changeRateTitle) + "\">".length();
		int changeRateEndIndex = xml.indexOf("<", changeRateValueIndex);
		stockInfo.setChangeRate(xml.substring(changeRateValueIndex, changeRateEndIndex));

		int turnoverTitle = xml.indexOf("换手率:");
		// Plain-text values start right after the label and run to the next <br/>.
		int turnoverValueIndex = turnoverTitle + "换手率:".length();
		int turnoverValueEndIndex = xml.indexOf("<br/>", turnoverValueIndex);
		stockInfo.setTurnover(xml.substring(turnoverValueIndex, turnoverValueEndIndex));

		int highestPriceTitle = xml.indexOf("最高价:");
		// The label is four characters long, so adding four skips it; the value then runs to the
		// next space.
		int highestPriceValueIndex = highestPriceTitle + "换手率:".length();
		int highestPriceValueEndIndex = xml.indexOf(" ", highestPriceValueIndex);
		stockInfo.setHighestPrice(xml.substring(highestPriceValueIndex,
				highestPriceValueEndIndex));

		int lowestPriceTitle = xml.indexOf("最低价:");
		int lowestPriceValueIndex = lowestPriceTitle + "最低价:".length();
		int lowestPriceValueEndIndex = xml.indexOf("<br/>", lowestPriceValueIndex);
		stockInfo.setLowestPrice(xml.substring(lowestPriceValueIndex,
				lowestPriceValueEndIndex));

		int yesterdayClosingTitle = xml.indexOf("昨收盘:");
		int yesterdayClosingValueIndex = yesterdayClosingTitle + "昨收盘:".length();
		int yesterdayClosingValueEndIndex = xml
				.indexOf(" ", yesterdayClosingValueIndex);
		stockInfo.setYesterdayClosingPrice(xml.substring(yesterdayClosingValueIndex,
				yesterdayClosingValueEndIndex));

		int todayOpenTitle = xml.indexOf("今开盘:");
		int todayOpenValueIndex = todayOpenTitle + "今开盘:".length();
		int todayOpenValueEndIndex = xml.indexOf("<br/>", todayOpenValueIndex);
		stockInfo.setTodayOpeningPrice(xml.substring(todayOpenValueIndex,
				todayOpenValueEndIndex));

		int updateTimeTitle = xml.indexOf("更新时间:");
		int updateTimeValueIndex = updateTimeTitle + "更新时间:".length();
		int updateTimeValueEndIndex = xml.indexOf("<br/>", updateTimeValueIndex);
		stockInfo.setUpdateTime(xml
				.substring(updateTimeValueIndex, updateTimeValueEndIndex));
		return stockInfo;
	}

	private String buildUrl(String stockCode) {
		// %1$s takes the stock code unchanged, with no encoding applied.
		String format = "http://stock1.sina.cn/prog/wapsite/stock/v2/daily.php?code=%1$s&vt=4";
		return String.format(format, stockCode);
	}

	protected StockInfo fetchStock(String... params) {
		StockInfo stockInfo = null;
		// Only params[0] is used and the download has a 30000 ms timeout. A null response would
		// fail inside parseStockInfo and also yield null.
		if (params != null && params.length > 0) {
			String stockCode = params[0];
			final String url = buildUrl(stockCode);
			try {
				String responseResult = DefaultHttpRequest.getHttpResponse(url, "GET",
						30000);
				stockInfo = parseStockInfo(stockCode, responseResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stockInfo;
	}

	/** 设置结果回调 */
	public void setCallback(StockResultListener listener) {
		this.listener = listener;
	}

	protected void deliverResult(StockInfo result) {
		super.onPostExecute(result);
		// Nothing is delivered when no listener is set or the task was cancelled.
		if (listener != null && !isCancelled()) {
			if (result != null) {
				listener.onStockResult(result, LocationError.fromCode(0));
			} else {
				listener.onStockResult(result,
						LocationError.fromCode(-102000));
			}
		}
	}

	@Override
	protected StockInfo doInBackground(String... params) {
		return fetchStock(params);
	}

	@Override
	protected void onPostExecute(StockInfo result) {
		deliverResult(result);
	}

}
