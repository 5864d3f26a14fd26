/*
 * Reads analytics settings from the meta config and returns empty strings when no meta JSON is
 * loaded. getSdkType also tries the "data_sdk" entry of ConfigUtil and finally settles on
 * "normal", so it never returns null or empty.
 */
package com.dramerix.sdk.count;

import android.text.TextUtils;

import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.config.MetaConfig;
import com.dramerix.sdk.utils.LogUtil;

public class ConfigData {

	private static final String TYPE_NORMAL = "normal";

	private static final String KEY_SDK_TAG = "sdk";

	private static final String KEY_GDT_USER_SET_ID = "gdt_action_set_id";
	private static final String KEY_GDT_APP_SECRET = "gdt_app_screct";

	private static final String KEY_JRTT_META_APP_ID = "jrtt_app_id";
	private static final String KEY_JRTT_APP_NAME = "jrtt_app_name";

	public static String getSdkType() {
		String sdkType = getStringValue(KEY_SDK_TAG);
		setLog("get mete config sdk data...");
		// Worked cases: meta "gdt" is returned as is. Meta "normal" or empty makes the code
		// consult ConfigUtil. If that is also empty, the result becomes "normal" below.
		if (TextUtils.isEmpty(sdkType) || sdkType.equals(TYPE_NORMAL)) {
			// 兜底策略，如果从meta配置中读不到 或者 读到的为normal 则再去从配置文件中读取
			setLog("sdk data is empty or normal, get from game_data_config...");
			sdkType = ConfigUtil.instance().getString("data_sdk");
		}
		if (TextUtils.isEmpty(sdkType)) {
			setLog("sdk data still empty...");
			sdkType = TYPE_NORMAL;
		}
		return sdkType;
	}

	public static String getGDTSetId() {
		return getStringValue(KEY_GDT_USER_SET_ID);
	}

	public static String getGDTAppSecret() {
		return getStringValue(KEY_GDT_APP_SECRET);
	}


	public static int getJRTTAppId() {
		int appId = 0;
		try {
			// Integer.valueOf throws on "" or on non-digits such as "abc". The catch keeps appId
			// at 0, which Jrtt.init treats as not configured.
			appId = Integer.valueOf(getStringValue(KEY_JRTT_META_APP_ID));
		} catch (Exception e) {

		}
		return appId;
	}

	public static String getJRTTAppName() {
		return getStringValue(KEY_JRTT_APP_NAME);
	}

	private static String getStringValue(String key) {
		String ret = "";
		// Without loaded meta JSON, every key reads as "", never null.
		if (MetaConfig.instance().getJson() != null) {
			ret = MetaConfig.instance().getString(key);
		}
		return ret;
	}

	private static void setLog(String msg) {
		LogUtil.i(msg);
	}

}
