/*
 * Forwards app lifecycle, account and purchase events to the Jrtt and GDTHelper tracking helpers.
 * applicationOnCreate must run first: it picks the SDK type and initializes at most one helper.
 * Later calls go to both helpers, but each helper drops events unless it was initialized, so only
 * the chosen one reports. The remaining lifecycle hooks only log.
 */
package com.dramerix.sdk.count;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dramerix.sdk.utils.LogUtil;

import java.util.Map;

/*
 * 统计工具类
 */
public class DataUtil {

    public static final String TAG = "DataUtil";

    private static final String TYPE_GDT = "gdt";
    private static final String TYPE_JRTT = "jrtt";

    /**
     * This stays "normal" until applicationOnCreate runs, and with "normal" neither helper is
     * initialized.
     */
    private static String currentType = "normal";


    public static void applicationOnCreate(Context application) {
        LogUtil.i("=========applicationOnCreate===========");
        currentType = ConfigData.getSdkType();
        setLog("sdk current type: " + currentType);
        // getSdkType returns "normal" instead of null, so this equals call cannot throw. A value
        // other than "jrtt" or "gdt" initializes nothing.
        if (currentType.equals(TYPE_JRTT)) {
            Jrtt.init(application);
        } else if (currentType.equals(TYPE_GDT)) {
            GDTHelper.init(application);
        }
    }

    public static void onCreate(Activity activity) {
        setLog("onCreate");
    }

    public static void onResume(Activity activity) {
        setLog("onResume");
        // Both helpers are called regardless of currentType. Each one checks its own init flag, so
        // an uninitialized helper does nothing.
        Jrtt.onResume(activity);
        GDTHelper.startApp();
    }

    public static void onPause(Activity activity) {
        setLog("onPause");
        Jrtt.onPause(activity);
    }

    public static void onStop(Activity activity) {
        setLog("onStop");
    }

    public static void onStart(Activity activity) {
        setLog("onStart");
    }

    public static void onRestart(Activity activity) {
        setLog("onRestart");
    }

    public static void onDestroy(Activity activity) {
        setLog("onDestroy");
    }

    public static void onNewIntent(Activity activity) {
        setLog("onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        setLog("onActivityResult");
    }

    public static void setLoginer(Activity activity, Map<String, String> psMap) {
        setLog("setLoginer");
        // psMap must not be null, or get throws. A missing "userid" passes null through to Jrtt.
        Jrtt.setUserUniqueId(psMap.get("userid"));
    }

    public static void setLogout(Activity activity, Map<String, String> psMap) {
        setLog("setLogout");
        Jrtt.clearUserUniqueId();
    }

    public static void setRegister(Activity activity, Map<String, String> psMap) {
        setLog("setRegister");
        String uid = psMap.get("userid");
        // The same uid goes to both helpers. Only the initialized one acts on it.
        Jrtt.setRegister(uid);
        GDTHelper.register(uid);
    }

    public static void setRoleInfo(Activity activity, Map<String, String> psMap) {
        setLog("setRoleInfo");
    }


    public static void exitGame(Activity activity, Map<String, String> psMap) {
        setLog("exitGame");

    }

    public static void setPurchase(Context context, Map<String, String> buyInfo) {
        setLog("setPurchase");
        try {
            // "amount" must be an integer string. For example, "600" becomes 600, while "6.00", a
            // missing key or a null map throws. The catch below then logs it, and neither helper
            // receives the purchase.
            int amount = Integer.parseInt(buyInfo.get("amount"));
            Jrtt.setPurchase(amount);
            GDTHelper.pay(amount);
        } catch (Exception e) {
            setLog("get Exception:" + e.getMessage());
        }
    }

    private static void setLog(String msg) {
        LogUtil.i("data util --> " + msg);
    }
}
