/*
 * Carries one stock quote from setters to getters with no checks or conversion. Prices, change
 * rate, turnover and update time stay as the strings that were set, and only the change amount is
 * numeric. getExchange is the one derived value: it takes the first two characters of the code.
 */
package cn.gardario.vui.modes;

/**
 * A stock quote: code, name, prices, change and chart image.
 */
public class StockInfo {

	private String mChartImgUrl;
	private String mCode;
	private String mName;
	private String mCurrentPrice;
	private String mChangeRate;
	private String mTurnover;
	private String mHighestPrice;
	private String mLowestPrice;
	private String mYesterdayClosingPrice;
	private String mTodayOpeningPrice;
	private String mUpdateTime;
	/**
	 * The only numeric field; it defaults to 0.0 until setChangeAmount is called.
	 */
	private double mChangeAmount;

	public String getChartImgUrl() {
		return mChartImgUrl;
	}

	public void setChartImgUrl(String chartImgUrl) {
		mChartImgUrl = chartImgUrl;
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		mCode = code;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getCurrentPrice() {
		return mCurrentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		mCurrentPrice = currentPrice;
	}

	public String getChangeRate() {
		return mChangeRate;
	}

	public void setChangeRate(String changeRate) {
		mChangeRate = changeRate;
	}

	public String getTurnover() {
		return mTurnover;
	}

	public void setTurnover(String turnover) {
		mTurnover = turnover;
	}

	public String getHighestPrice() {
		return mHighestPrice;
	}

	public void setHighestPrice(String highestPrice) {
		mHighestPrice = highestPrice;
	}

	public String getLowestPrice() {
		return mLowestPrice;
	}

	public void setLowestPrice(String lowestPrice) {
		mLowestPrice = lowestPrice;
	}

	public String getYesterdayClosingPrice() {
		return mYesterdayClosingPrice;
	}

	public void setYesterdayClosingPrice(String yesterdayClosingPrice) {
		mYesterdayClosingPrice = yesterdayClosingPrice;
	}

	public String getTodayOpeningPrice() {
		return mTodayOpeningPrice;
	}

	public void setTodayOpeningPrice(String todayOpeningPrice) {
		mTodayOpeningPrice = todayOpeningPrice;
	}

	public String getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		mUpdateTime = updateTime;
	}

	public double getChangeAmount() {
		return mChangeAmount;
	}

	public void setChangeAmount(double changeAmount) {
		mChangeAmount = changeAmount;
	}

	/**
	 * The market prefix of the code ("sh", "sz", "hk", "us"), or null for a shorter code.
	 */
	public String getExchange() {
		// A null or one-character code gives null rather than throwing from substring.
		if (mCode == null || mCode.length() < 2) {
			return null;
		}
		// Any code of two or more characters gives its first two characters with no check against
		// known markets: "sh600000" gives "sh", "60" gives "60", "600000" gives "60".
		return mCode.substring(0, 2);
	}
}
