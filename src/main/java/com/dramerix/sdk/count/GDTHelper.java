/*
 * Wraps the GDT action SDK. init reads the set id and secret through ConfigData and sets a static
 * flag only when both are present. startApp, register and pay each build a JSON parameter object
 * and log an action only while that flag is set.
 */
package com.dramerix.sdk.count;

import android.content.Context;
import android.text.TextUtils;

import com.dramerix.sdk.utils.LogUtil;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTHelper {
	
	/**
	 * Only init sets this to true, and nothing sets it back, so a failed init leaves every event
	 * ignored for the life of the process.
	 */
	private static boolean isGDTInit = false;

	public static void init(Context context) {
		String setId = ConfigData.getGDTSetId();
		String appSecret = ConfigData.getGDTAppSecret();
		setLog("*****************");
		setLog("setId: " + setId);
		// 密钥不写入日志
		setLog("appSecret: " + (TextUtils.isEmpty(appSecret) ? "empty" : "***"));

		// Both values are required. If either is empty, isGDTInit stays false and all later events
		// are ignored.
		if (TextUtils.isEmpty(setId) || TextUtils.isEmpty(appSecret)) {
			setLog("GDT params error!");
		} else {
			isGDTInit = true;
			GDTAction.init(context, setId, appSecret);
			setLog("GDT init success!");
		}
	}

	public static void startApp() {
		if (isGDTInit) {
			try {
				JSONObject actionParam = new JSONObject();
				// The stay length is always 1, because DataUtil calls startApp on every onResume
				// without measuring time.
				actionParam.put("length_of_stay", 1);  // 用户停留时长
				logAction("START_APP", actionParam); // 激活启动
				setLog("GDT startApp!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 注册事件
	public static void register(String uid) {
		if (isGDTInit) {
			try {
				JSONObject actionParam = new JSONObject();
				// With org.json, putting a null value removes the key, so a null uid sends
				// REGISTER without outer_action_id.
				actionParam.put("outer_action_id", uid);// 用户帐号ID
				logAction("REGISTER", actionParam); // 注册事件
				setLog("GDT register："+ uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 支付事件
	public static void pay(int amount) {
		if (isGDTInit) {
			try {
				JSONObject actionParam = new JSONObject();
				// The amount is sent unchanged; it is the same integer DataUtil passes to Jrtt.
				actionParam.put("money", amount); // 购买金额
				logAction("PURCHASE", actionParam); // 支付事件
				setLog("GDT pay，amount:" + amount);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static void logAction(String actionType, JSONObject actionParam) {
		// Public callers already check isGDTInit. This check also drops an empty action type.
		if (isGDTInit && !TextUtils.isEmpty(actionType)) {
			GDTAction.logAction(actionType, actionParam);
		}
	}

	private static void setLog(String msg){
		LogUtil.i(msg);
	}

}
