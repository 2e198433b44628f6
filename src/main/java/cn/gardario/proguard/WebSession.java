/*
 * Handles website, search, video, movie, news, novel and cookbook requests by turning each into a
 * page to open. putMode fills the public fields (keyword, url, answer and video details) for the
 * request's domain; most branches then fall through to one WEB_SHOW SESSION_END message and
 * release the session. Video and movie requests instead end with a UI_HANDLE_SHOW message when
 * uiHandleFlag is set. Web searches without a server URL get one built locally, either for Shenma
 * or for the chosen engine. DOMAIN_LOCAL events act on the stored domain and code: type 2 ends the
 * session silently, and other types ask the user to choose an app and keep it open.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WebSession extends BaseSession {
	/**
	 * These fields keep their values between calls on the same instance, so a branch that doesn't
	 * set name, actor and the rest still sends whatever an earlier request left.
	 */
	public String tts;
	public String answer;
	public String keyword;
	public String url;
	public String engine;
	public String actor;
	public String director;
	public String name;
	public String season;
	public String episode;

	/**
	 * Domains accepted by accepts. UNKNOWN matches here but has no putMode branch, so it goes
	 * straight to WEB_SHOW with the stored fields.
	 */
	final static private String webDomains[] = { "cn.gardario.website",
			"cn.gardario.video", "cn.gardario.websearch",
			"cn.gardario.news", "cn.gardario.novel",
			"cn.gardario.cookbook", "DOMAIN_LOCAL",
			"UNKNOWN", "cn.gardario.movie" };

	private String pending = null;

	/**
	 * Ends the session with UI_HANDLE_SHOW so the UI handles the video itself. answer doubles as
	 * tts, and the service domain and video details go under result.
	 */
	private void sendVideoSession(String domain, String keyword, String url,
			String name, String actor, String director, String season,
			String episode) {
		// SESSION_END---UI_HANDLE_SHOW
		BaseOutMode friendly = new BaseOutMode();

		friendly.domain = "SESSION_END";
		friendly.type = "UI_HANDLE_SHOW";
		friendly.originType = this.domain;
		friendly.originCode = this.sessionCode;

		JSONObject extra = new JSONObject();
		putStringIfNotEmpty(extra, "answer", answer);
		putStringIfNotEmpty(extra, "tts", answer);

		JSONObject result = new JSONObject();

		putStringIfNotEmpty(result, "service", domain);
		putStringIfNotEmpty(result, "keyword", keyword);
		putStringIfNotEmpty(result, "url", url);
		putStringIfNotEmpty(result, "name", name);
		putStringIfNotEmpty(result, "actor", actor);
		putStringIfNotEmpty(result, "director", director);
		putStringIfNotEmpty(result, "season", season);
		putStringIfNotEmpty(result, "episode", episode);

		putJson(extra, "result", result);

		friendly.data = extra;
		outputProtocol(friendly.toString(), this.domain, sessionCode);

		release();
	}

	// 查询神马搜索的打包链接
	private String buildShenmaUrl(String doamin, String keyword) {
		// Returns null when the domain is null, which callers treat as no URL. The keyword goes
		// into the query as given.
		String mUrl = null;
		LogUtil.i("WebSession", "getShenmaUrl .." + doamin + " " + keyword);
		if (doamin != null) {
			mUrl = String.format("http://m.yisou.com/search/s?q=%s", keyword);
		}
		return mUrl;
	}

	/**
	 * Movie variant of sendVideoSession: only service and keyword go under result, and answer is
	 * not copied to tts.
	 */
	private void sendMovieSession(String domain, String keyword, String url) {
		// SESSION_END---UI_HANDLE_SHOW
		BaseOutMode friendly = new BaseOutMode();

		friendly.domain = "SESSION_END";
		friendly.type = "UI_HANDLE_SHOW";
		friendly.originType = this.domain;
		friendly.originCode = this.sessionCode;

		JSONObject extra = new JSONObject();
		putStringIfNotEmpty(extra, "answer", answer);

		JSONObject result = new JSONObject();

		putStringIfNotEmpty(result, "service", domain);
		putStringIfNotEmpty(result, "keyword", keyword);

		putJson(extra, "result", result);

		friendly.data = extra;
		outputProtocol(friendly.toString(), this.domain, sessionCode);

		release();
	}

	private String buildSearchUrl(String engine, String keyword) {
		keyword = keyword.replaceAll("，|。|？", "");
		String key = null;
		try {
			// UTF-8 support is required of every JVM, so the catch is not reached in practice and
			// key is set.
			key = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 根据搜索引擎拼接url
		String url = null;
		if ("BAIDU".equals(engine)) {
			url = String.format("http://%1$s/s?word=%2$s", "m.baidu.com",
					key);
		} else if ("BING".equals(engine)) {
			url = String.format("http://%1$s/search/search.aspx?Q=%2$s",
					"wap.bing.com", key);
		} else if ("GOOGLE".equals(engine)) {
			url = String.format("http://%1$s/search?q=%2$s",
					"www.google.com.hk", key);
		} else if ("YAHOO".equals(engine)) {
			url = String.format("http://%1$s/mobile/s?p=%2$s",
					"search.yahoo.com", key);
		} else if ("SOGOU".equals(engine)) {
			url = String.format("http://%1$s/web/searchList.jsp?keyword=%2$s",
					"wap.sogou.com", key);
		} else if ("SOSO".equals(engine)) {
			url = String.format("http://%1$s/sweb/search.jsp?key=%2$s",
					"wap.soso.com", key);
		} else {
			// 默认采用百度搜索
			url = String.format("http://%1$s/s?word=%2$s", "m.baidu.com",
					key);
		}
		return url;
	}
	
	/**
	 * Website requests open the server's url directly, and the site name becomes the keyword; for
	 * example, name X gives the answer 正在为您打开X.
	 */
	private void applyWebsiteSession(InputMode mode) {
		domain = mode.domain;
		UrlIntentMode website = (UrlIntentMode)mode;
		keyword = website.name;
		url = website.url;
		
		answer = "正在为您打开" + keyword;
		tts = answer;
	}

	@Override
	public void putMode(InputMode mode) {
		System.out.println("Put WebSession...");
		// Local control events reuse the domain and sessionCode kept from the earlier request,
		// which is why loadMode is applied only to other modes.
		if (!"DOMAIN_LOCAL".equals(mode.domain)) {
			loadMode(mode);
		}
		JSONObject object = new JSONObject();
		if ("cn.gardario.cookbook".equals(mode.domain)) {
			domain = "cn.gardario.cookbook";
			sessionCode = mode.code;
			CookbookRequest request = (CookbookRequest) mode;
			keyword = request.keyword;
			url = request.url;

			String webSearchingCook = PreferenceConstants
					.getPreference("web_searching_cook_tts");
			answer = DataTool.formatString(webSearchingCook, keyword);
			tts = answer;

		} else if ("cn.gardario.novel".equals(mode.domain)
				|| "cn.gardario.news".equals(mode.domain)) {
			domain = mode.domain;
			sessionCode = mode.code;

			NewsRequest request = (NewsRequest) mode;
			keyword = request.keyword;
			if ("HEADLINE".equals(keyword)) {
				keyword = "今日头条";
			}
			url = request.url;

			if (request.getText() != null) {
				answer = request.getText();
			} else {
				String webSearching = PreferenceConstants
						.getPreference("web_searching_tts");
				webSearching = DataTool.formatString(webSearching, keyword);
				answer = webSearching;
			}
			tts = answer;
		} else if ("cn.gardario.website".equals(mode.domain)) {
			applyWebsiteSession(mode);
			
		} else if ("cn.gardario.websearch".equals(mode.domain)) {
			domain = mode.domain;
			sessionCode = mode.code;

			WebSearchRequest websearch = (WebSearchRequest) mode;
			keyword = websearch.keyword;
			url = websearch.url;

			engine = websearch.engine;

			String webSearching = PreferenceConstants
					.getPreference("web_searching_tts");
			webSearching = DataTool.formatString(webSearching, keyword);
			answer = webSearching;

			// 服务器没有返回url时自行拼接
			if (url == null || "".equals(url)) {
				if (sessionEndMirror) {
					String doamin = websearch.domain;
					String mUrl = buildShenmaUrl(doamin, keyword);
					if (mUrl != null) {
						url = mUrl;
					}
					LogUtil.i("WebSession", "--url-" + engine + " " + mUrl);
				} else { // 如果是神马搜索，则自己打包出url
					// tts is assigned only on this path; the WEB_SHOW message sends answer as tts
					// in every case.
					tts = answer;
					if ("SHENMA".equals(engine)) {
						String doamin = websearch.domain;
						String mUrl = buildShenmaUrl(doamin, keyword);
						if (mUrl != null) {
							url = mUrl;
						}
						LogUtil.i("WebSession", "--url-" + engine + " " + mUrl);
					} else {
						LogUtil.i("WebSession", "---" + engine);
					}
					if (url == null || "".equals(url)) {
						url = buildSearchUrl(engine, keyword);
					}
				}

			} else {
				LogUtil.i("WebSession", "use server url");
			}

		} else if ("cn.gardario.video".equals(mode.domain)) {
			// 视频类
			VideoRequest request = (VideoRequest) mode;
			domain = mode.domain;
			sessionCode = mode.code;

			keyword = request.keyword;
			url = request.url;
			actor = request.actor;
			director = request.director;
			name = request.name;
			season = request.season;
			episode = request.episode;

			String webSearching = PreferenceConstants
					.getPreference("web_searching_tts");
			webSearching = DataTool.formatString(webSearching, keyword);
			answer = webSearching;

			LogUtil.d("WebSession", "the video session " + uiHandleFlag);
			// With uiHandleFlag set, the video goes to the UI and the method returns before the
			// WEB_SHOW output. Otherwise it falls through with all the video details in result.
			if (uiHandleFlag) {
				sendVideoSession(domain, keyword, url, name, actor, director,
						season, episode);
				return;
			}
		} else if ("cn.gardario.movie".equals(mode.domain)) {
			// 视频类
			VideoRequest request = (VideoRequest) mode;

			domain = mode.domain;
			sessionCode = mode.code;
			// Movies use movieName as the keyword, so the searching hint speaks that name.
			keyword = request.movieName;
			url = request.url;

			String webSearching = PreferenceConstants
					.getPreference("web_searching_tts");
			webSearching = DataTool.formatString(webSearching, keyword);
			answer = webSearching;

			LogUtil.d("WebSession", "the movie session " + uiHandleFlag);
			if (uiHandleFlag) {
				sendMovieSession(domain, keyword, url);
				return;
			}
		} else if ("DOMAIN_LOCAL".equals(mode.domain)) {
			LocalMode local = (LocalMode) mode;
			int operate = local.getType();
			BaseOutMode backoff = new BaseOutMode();
			backoff.originCode = sessionCode;
			backoff.originType = domain;
			// 操作为 2 时直接结束会话
			if (operate == 2) {
				release();
				return;
			}
			// 用户选择要打开的APP
			backoff.domain = "SESSION_SHOW";

			JSONObject data = new JSONObject();
			String appChooseHint = PreferenceConstants
					.getPreference("app_choose_item");
			putStringIfNotEmpty(data, "answer", appChooseHint);
			putStringIfNotEmpty(data, "tts", appChooseHint);

			backoff.data = data;
			// There is no release here: the session stays open, waiting for the app choice.
			outputProtocol(backoff.toString(), domain, sessionCode);
			return;

		}

		// Common ending for every branch that didn't return: a WEB_SHOW SESSION_END message is
		// built directly as JSON, and the session is then released.
		putStringIfNotEmpty(object, "domain", "SESSION_END");
		putStringIfNotEmpty(object, "type", "WEB_SHOW");
		putStringIfNotEmpty(object, "origin_type", domain);
		JSONObject data = new JSONObject();
		JSONObject result = new JSONObject();

		putStringIfNotEmpty(result, "url", url);
		putStringIfNotEmpty(result, "keyword", keyword);
		putStringIfNotEmpty(result, "name", name);
		putStringIfNotEmpty(result, "actor", actor);
		putStringIfNotEmpty(result, "director", director);
		putStringIfNotEmpty(result, "season", season);
		putStringIfNotEmpty(result, "episode", episode);
		putStringIfNotEmpty(data, "answer", answer);
		putStringIfNotEmpty(data, "tts", answer);
		putJson(data, "result", result);

		putJson(object, "data", data);
		outputProtocol(object.toString(), domain, sessionCode);

		release();
	}

	@Override
	public boolean accepts(InputMode mode) {
		for (String domain : webDomains) {
			// The constant is compared first, so a null mode.domain just yields false.
			if (domain.equals(mode.domain)) {
				return true;
			}
		}
		return false;
	}
}
