/*
 * Fetches a screen layout description from the server for a given version number and turns the
 * JSON reply into a DynamicIndexBean tree. getAppDynamicHomeMenus posts the request through the
 * inherited sendPost and hands the reply text to analyze. analyze copies the top-level colour
 * strings, then parses the Middle array into one MiddleBean and each Footer entry into a
 * FooterBean. Every module entry is mapped with CommonParserForJson, but its Data list is filled
 * only for modules whose id prefix is Menus or Ads. A sort list records the prefixes in reply
 * order.
 */
package com.evvitix.liwo.service;

import com.evvitix.liwo.dynamic.model.DynamicIndexBean;
import com.evvitix.liwo.dynamic.model.FooterBean;
import com.evvitix.liwo.dynamic.model.FooterMiddleBean;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;
import com.evvitix.liwo.dynamic.model.MiddleBean;
import com.evvitix.liwo.dynamic.model.TopBean;
import com.evvitix.liwo.dynamic.model.Top_InfoBean;
import com.evvitix.liwo.model.Ads_0_Info;
import com.evvitix.liwo.web.WebService;
import com.evvitix.liwo.web.parser.CommonParserForJson;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 动态列表Service
 * 
 */
public class DynamicService extends WebService {

	/**
	 * Endpoint used by getAppDynamicHomeMenus; the reply must be a JSON object with colour keys
	 * plus Middle and Footer arrays, or analyze throws JSONException.
	 */
	private static final String GET_APP = "http://203.0.113.10:8080/pub/goods/getApp.do";

	/**
	 * 根据版本号version_num获取动态列表
	 * 
	 * @param version_num
	 * @return
	 * @throws JSONException
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws URISyntaxException
	 */
	public static DynamicIndexBean getAppDynamicHomeMenus(int version_num)
			throws JSONException, IOException, XmlPullParserException,
			URISyntaxException {
		// The form parameters are a fixed protocol version string and the caller's version_num as
		// decimal text, e.g. 12 is sent as "12".
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("version_num", new StringBuilder(
				String.valueOf(version_num)).toString()));
		// Network and URI failures propagate to the caller as the declared exceptions; no fallback
		// bean is built.
		String result = sendPost(GET_APP, params);
		return analyze(result);
	}

	/**
	 * Builds the bean in reply order; a missing required key makes the org.json getters throw
	 * JSONException, which discards everything parsed so far.
	 */
	private static DynamicIndexBean analyze(String strjson) throws JSONException {
		JSONObject jsonObject = new JSONObject(strjson);
		DynamicIndexBean bean = new DynamicIndexBean();
		FooterMiddleBean footerMiddleBean;
		bean.setControl_bg(jsonObject.getString("Footer_bg"));
		// Trimming strips surrounding whitespace so callers receive the bare colour value.
		bean.setHeader_bg(jsonObject.getString("Header_bg").trim());
		bean.setHead_font_color(jsonObject.getString("Head_font_color").trim());
		bean.setPage_bg(jsonObject.getString("Page_bg").trim());
		bean.setFooter_font_color(jsonObject.getString("Footer_font_color")
				.trim());
		bean.setFooter_highlight_color(jsonObject.getString(
				"Footer_highlight_color").trim());
		// getJSONArray throws rather than returning null when Middle is absent, so the key is
		// required. An empty array is accepted and leaves the bean's MiddleBean unset.
		JSONArray middleJson = jsonObject.getJSONArray("Middle");
		int i;
		if (middleJson != null && middleJson.length() != 0) {
			MiddleBean middleBean = new MiddleBean();
			List<FooterMiddleBean> footerMiddleBeans = new ArrayList<FooterMiddleBean>();
			List<String> sortList = new ArrayList<String>();
			for (i = 0; i < middleJson.length(); i++) {
				JSONObject jo = middleJson.getJSONObject(i);
				// Each module object is first mapped field by field into a FooterMiddleBean from
				// its own JSON text; its Data array is handled separately below.
				CommonParserForJson parserForJson = new CommonParserForJson(
						FooterMiddleBean.class);
				footerMiddleBean = (FooterMiddleBean) parserForJson
						.parse(jo.toString().getBytes());
				String modelName = jo.getString("Module_id");
				// Cuts at the last underscore to get the module type, e.g. "Menus_0" gives "Menus"
				// and "Ads_1_2" gives "Ads_1". An id with no underscore makes lastIndexOf return
				// -1, and substring then throws StringIndexOutOfBoundsException.
				modelName = modelName.substring(0, modelName.lastIndexOf("_"));
				// Only the exact prefixes Menus and Ads get a typed Data list; any other prefix
				// keeps just the fields set by the parser above but is still recorded and added.
				if (modelName.equals("Menus")) {
					List<Menus_0_Info> menus_0_Infos = new ArrayList<Menus_0_Info>();
					JSONArray dataJson = jo.getJSONArray("Data");
					if (dataJson != null && dataJson.length() != 0) {
						for (int k = 0; k < dataJson.length(); k++) {
							CommonParserForJson menusparser = new CommonParserForJson(
									Menus_0_Info.class);
							Menus_0_Info menus_0_Info = (Menus_0_Info) menusparser
									.parse(dataJson.getJSONObject(k).toString()
											.getBytes());
							menus_0_Infos.add(menus_0_Info);
						}
					}
					footerMiddleBean.setMenus_0_Infos(menus_0_Infos);

				} else if (modelName.equals("Ads")) {
					List<Ads_0_Info> ads_0_Infos = new ArrayList<Ads_0_Info>();
					JSONArray dataJson = jo.getJSONArray("Data");
					if (dataJson != null && dataJson.length() != 0) {
						for (int k = 0; k < dataJson.length(); k++) {
							CommonParserForJson menusparser = new CommonParserForJson(
									Ads_0_Info.class);
							Ads_0_Info ads_0_Info = (Ads_0_Info) menusparser
									.parse(dataJson.getJSONObject(k).toString()
											.getBytes());
							ads_0_Infos.add(ads_0_Info);
						}
					}
					footerMiddleBean.setAds_0_Infos(ads_0_Infos);
				}
				// sortList and footerMiddleBeans grow together, so entry n of one belongs to entry
				// n of the other.
				sortList.add(modelName);
				footerMiddleBeans.add(footerMiddleBean);
			}
			middleBean.setSortList(sortList);
			middleBean.setMiddleBeans(footerMiddleBeans);
			bean.setMiddleBean(middleBean);
		}
		List<FooterBean> footerBeans = new ArrayList<FooterBean>();
		JSONArray footerJson = jsonObject.getJSONArray("Footer");
		if (footerJson != null && footerJson.length() != 0) {
			for (i = 0; i < footerJson.length(); i++) {
				CommonParserForJson parserForJson = new CommonParserForJson(
						FooterBean.class);
				FooterBean footerBean = (FooterBean) parserForJson
						.parse(footerJson.getJSONObject(i).toString().getBytes());
				List<String> sortList = new ArrayList<String>();
				List<FooterMiddleBean> footerMiddleBeans = new ArrayList<FooterMiddleBean>();
				// Each Footer entry carries its own Middle array, parsed with the same prefix
				// rules as the top-level one into lists local to this footer.
				JSONArray fMiddleJson = footerJson.getJSONObject(i)
						.getJSONArray("Middle");
				int k;
				if (fMiddleJson != null && fMiddleJson.length() != 0) {
					for (int j = 0; j < fMiddleJson.length(); j++) {
						CommonParserForJson parser = new CommonParserForJson(
								FooterMiddleBean.class);
						footerMiddleBean = (FooterMiddleBean) parser
								.parse(fMiddleJson.getJSONObject(j).toString()
										.getBytes());
						String modelName = fMiddleJson.getJSONObject(j)
								.getString("Module_id");
						modelName = modelName.substring(0,
								modelName.lastIndexOf("_"));
						if (modelName.equals("Menus")) {
							List<Menus_0_Info> menus_0_Infos = new ArrayList<Menus_0_Info>();
							JSONArray dataJson = fMiddleJson
									.getJSONObject(j).getJSONArray("Data");
							if (dataJson != null && dataJson.length() != 0) {
								for (int k1 = 0; k1 < dataJson.length(); k1++) {
									CommonParserForJson menusparser = new CommonParserForJson(
											Menus_0_Info.class);
									Menus_0_Info menus_0_Info = (Menus_0_Info) menusparser
											.parse(dataJson.getJSONObject(k1)
													.toString().getBytes());
									menus_0_Infos.add(menus_0_Info);
								}
							}
							footerMiddleBean.setMenus_0_Infos(menus_0_Infos);

						} else if (modelName.equals("Ads")) {
							List<Ads_0_Info> ads_0_Infos = new ArrayList<Ads_0_Info>();
							JSONArray dataJson = fMiddleJson
									.getJSONObject(j).getJSONArray("Data");
							if (dataJson != null && dataJson.length() != 0) {

								// k is shared with the Top loop below; each loop resets it to 0
								// before use.
								for (k = 0; k < dataJson.length(); k++) {
									CommonParserForJson menusparser = new CommonParserForJson(
											Ads_0_Info.class);
									Ads_0_Info ads_0_Info = (Ads_0_Info) menusparser
											.parse(dataJson.getJSONObject(k)
													.toString().getBytes());
									ads_0_Infos.add(ads_0_Info);
								}
							}
							footerMiddleBean.setAds_0_Infos(ads_0_Infos);
						}
						sortList.add(modelName);
						footerMiddleBeans.add(footerMiddleBean);

					}
				}
				footerBean.setMiddleBeans(footerMiddleBeans);
				footerBean.setSortList(sortList);

				// getJSONObject throws when Top is missing, so every footer entry must carry a Top
				// key, even if it is an empty object.
				JSONObject topObject = footerJson.getJSONObject(i).getJSONObject(
						"Top");
				// An empty Top object serializes to "{}" and is skipped, leaving this footer
				// without a TopBean.
				if (topObject != null && !topObject.toString().equals("{}")) {
					CommonParserForJson menusparser = new CommonParserForJson(
							TopBean.class);
					TopBean topBean = (TopBean) menusparser.parse(topObject
							.toString().getBytes());
					// A non-empty Top must contain a Data array; each element becomes a
					// Top_InfoBean, kept in reply order.
					JSONArray fTopJson = topObject.getJSONArray("Data");
					List<Top_InfoBean> topBeans = new ArrayList<Top_InfoBean>();
					for (k = 0; k < fTopJson.length(); k++) {
						CommonParserForJson menusparser2 = new CommonParserForJson(
								Top_InfoBean.class);
						Top_InfoBean top_InfoBean = (Top_InfoBean) menusparser2
								.parse(fTopJson.getJSONObject(k).toString()
										.getBytes());
						topBeans.add(top_InfoBean);
					}
					topBean.setTop_InfoBeans(topBeans);
					footerBean.setTopBean(topBean);
				}
				footerBeans.add(footerBean);
			}

		}
		// The footer list is attached on every successful parse, empty when the Footer array has
		// no entries.
		bean.setFooterBeans(footerBeans);
		return bean;
	}

}
