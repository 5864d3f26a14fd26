/*
 * Hosts the game's web page in a WebView and bridges it to native login, payment, update and
 * statistics code. JavaScript calls enter through AndroidForJs.H5GameMutually, and native code
 * answers by running global JS functions through callJsMethod. Login runs in a cycle: the page
 * asks for "ysdk_login", chooseLogin shows the choice dialog, the YSDKHelper listener reports the
 * result, and ySdkLoginSuccess exchanges the token with the server and hands account data back to
 * the page. The isWebLogin flag, set only by the page, decides whether login results are acted on.
 */
package com.dramerix.sdk.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dramerix.sdk.callback.HttpCallback;
import com.dramerix.sdk.callback.InitCallback;
import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.config.Constants;
import com.dramerix.sdk.count.DataUtil;
import com.dramerix.sdk.http.RequestHelper;
import com.dramerix.sdk.impl.InitImpl;
import com.dramerix.sdk.utils.AppUtils;
import com.dramerix.sdk.utils.DesTool;
import com.dramerix.sdk.utils.DialogUtils;
import com.dramerix.sdk.utils.FileUtils;
import com.dramerix.sdk.utils.JsonUtils;
import com.dramerix.sdk.utils.LogUtil;
import com.dramerix.sdk.utils.ResourceUtil;
import com.dramerix.sdk.utils.SpUtil;
import com.dramerix.sdk.utils.ToastUtil;
import com.dramerix.sdk.web.WanWebChromeClient;
import com.dramerix.sdk.web.WanWebViewClient;
import com.dramerix.sdk.web.WebHelper;
import com.dramerix.sdk.ysdk.YSDKHelper;
import com.dramerix.sdk.ysdk.YSDKLoginCallBack;
import com.dramerix.sdk.ysdk.YSDKPayCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen that loads the SDK entry URL once initialisation succeeds and then relays messages
 * between the page and native services.
 */
public class WebActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set to true only by the page's "ysdk_login" action and never reset here, so login callbacks
     * that arrive before the page asks for login are only logged.
     */
    private boolean isWebLogin = false;

    /**
     * Registers the login listener before the WebView exists, so a login result reported early
     * still has a handler. The entry URL is requested last, after the bridge and clients are
     * attached.
     */
    @Override
    public void initView() {
        setContentView(ResourceUtil.getLayoutId(Constants.ACTIVITY_WEB));

        setYSdkLoginListener();

        webView = context.findViewById(ResourceUtil.getResId(Constants.WEB_ID_VIEW));
        progressBar = context.findViewById(ResourceUtil.getResId(Constants.WEB_ID_PRO_BAR));

        WebHelper.init(context, webView);
        // The page reaches AndroidForJs through the global JS object "AndroidBox".
        webView.addJavascriptInterface(new AndroidForJs(), "AndroidBox");
        webView.setWebViewClient(new WanWebViewClient());
        webView.setWebChromeClient(new WanWebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Every alert text is copied to the clipboard first, whatever branch follows.
                copy(message);
                // 消息为qq时打开客服QQ会话
                if (message.equals("qq")) {
                    String qq = SpUtil.getServiceQQ();
                    if (!TextUtils.isEmpty(qq)) {
                        try {
                            String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                        } catch (Exception e) {
                            DialogUtils.showH5MsgDialog(context, "请确认手机是否已安装qq,\n客服QQ:" + qq);
                        }
                    }
                } else {
                    DialogUtils.showH5MsgDialog(context, message);
                }

                // Confirming releases the waiting JS alert() call, and returning true stops the
                // WebView from showing its own default alert dialog.
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is made visible on every update and hidden again only when progress
                // reaches 100.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setDownloadListener(new WebDownloadListener());

        // Loading starts only after the InitCallback success path reads the entry URL, so a failed
        // init leaves the WebView blank and shows a toast.
        initSdk();

    }

    /**
     * 复制文本到剪切板
     */
    public void copy(String msg) {
        // 1、获取剪切板管理器：
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 2、创建一个普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", msg);
        // 3、通过setPrimaryClip方法设置剪切板内容
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(mClipData);
        } else {
            clipboardManager.setText(msg);
        }
    }

    /**
     * 设置ysdk登录结果监听
     */
    private void setYSdkLoginListener() {
        YSDKHelper.onCreate(context);

        YSDKHelper.setLoginListener(new YSDKLoginCallBack() {
            @Override
            public void loginSuccess(Map<String, Object> map) {
                // Success is acted on only after the page has asked for login. Otherwise the
                // result is dropped and nothing is sent to the server.
                LogUtil.i("ySdk loginSuccess : " + map.toString());
                LogUtil.i("isWebLogin : " + isWebLogin);

                // 只有需要SDK登录，并且登录成功才继续
                if (isWebLogin) {
                    // 上报服务器，验证 取得登录数据 等操作
                    ySdkLoginSuccess();
                } else {
                    LogUtil.i("return.");
                }
            }

            @Override
            public void loginError(String msg) {
                LogUtil.i("loginError : " + msg);
                // A failed login reopens the login-type dialog, but only for a login the page
                // requested.
                if (isWebLogin) {
                    // 重新选择登录方式
                    chooseLogin();
                }
            }

            // Unlike the other two callbacks this one does not check isWebLogin. It always tells
            // the page to switch accounts and reopens the choice dialog.
            @Override
            public void userError() {
                // 通知h5切换账号，并重新选择登录方式
                callJsMethod("switchAccount");

                chooseLogin();
            }
        });
    }

    /**
     * 初始化SDK，成功后加载入口地址
     */
    private void initSdk() {
        InitImpl.getInstance().init(new InitCallback() {
            @Override
            public void onSuccess() {
                // Runs only after init succeeds, because the entry URL is read from the
                // configuration that init loads.
                String url = ConfigUtil.instance().getString(Constants.CONFIG_ENTRANCE_URL);
                webView.loadUrl(url);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.showLong(msg);
            }
        });
    }

    /**
     * ysdk登陆成功，通知服务器认证，获取账号密码，通知h5
     */
    private void ySdkLoginSuccess() {
        // Reads the token, uid and type from the current YSDKHelper session. These keys are sent
        // as ysdk_uid, ysdk_token and ysdk_account_type.
        Map<String, Object> map = YSDKHelper.getLoginInfo();
        String token = (String) map.get("token");
        String openid = (String) map.get("uid");
        String type = (String) map.get("type");
        Map<String, Object> params = new HashMap<>();
        params.put("ysdk_uid", openid);
        params.put("ysdk_token", token);
        params.put("ysdk_account_type", type);

        LogUtil.i("Login...");
        // The server's reply supplies the page's login data. A failed request reopens the
        // login-type dialog rather than retrying.
        RequestHelper.getUserAccount(context, params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("Login Success");
                String uid = JsonUtils.getStringValue(data, "userid");
                String timeStamp = JsonUtils.getStringValue(data, "tstamp");
                String sign = JsonUtils.getStringValue(data, "sign");
                String token = JsonUtils.getStringValue(data, "token");

                // The server-issued token is stored locally before the page is told about it.
                SpUtil.setUserToken(token);

                // 通知h5用户登录信息
                Map<String, Object> userMap = new HashMap<>();
                userMap.put("userid", uid);
                userMap.put("tstamp", timeStamp);
                userMap.put("sign", sign);
                userMap.put("token", token);
                String userInfo = JsonUtils.mapToJsonString(userMap);
                // Sends userid, tstamp, sign and token to the page as one JSON string argument.
                callJsMethod("getYsdkUserData", userInfo);

                String username = JsonUtils.getStringValue(data, "username");
                String password = JsonUtils.getStringValue(data, "password");
                // Account data goes to the page only when the password is present both before and
                // after DesTool.decrypt. An empty or undecryptable value skips getUnionUserData.
                if (!TextUtils.isEmpty(password)) {
                    password = DesTool.decrypt(password);

                    if (!TextUtils.isEmpty(password)) {
                        // 通知h5账号数据
                        Map<String, Object> accountMap = new HashMap<>();
                        accountMap.put("username", username);
                        accountMap.put("password", password);
                        String accountInfo = JsonUtils.mapToJsonString(accountMap);
                        callJsMethod("getUnionUserData", accountInfo);
                    }
                }
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("服务器验证出错：" + msg);
                chooseLogin();
            }
        });
    }

    /**
     * 调用ysdk支付，成功后提交支付结果
     */
    public void yPay(final int count, final String orderId, final String amount) {
        LogUtil.i("yPay. orderId:" + orderId);
        // count is the amount times the configured ratio, as computed in the "ysdk_pay" action.
        // The server's amount string is only echoed in the result commit.
        YSDKHelper.pay(count, orderId, new YSDKPayCallBack() {
            @Override

            public void paySuccess() {
                LogUtil.i("paySuccess  ");


                // 发送支付结果
                final Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("order_id", orderId);
                resultMap.put("amount", amount);
                // The same anonymous callback is passed again on error, so its retry field counts
                // across attempts. It allows three resubmissions after the first failure, four
                // requests in all, and success does nothing.
                RequestHelper.payResultCommit(resultMap, new HttpCallback() {
                    // 提交失败时重新提交，最多3次
                    private int retry = 3;

                    @Override
                    public void onHttpSuccess(String data) {

                    }

                    @Override
                    public void onHttpError(String msg) {
                        // The post-decrement checks the old value: 3, 2 and 1 pass and 0 stops.
                        if (retry-- > 0) {
                            RequestHelper.payResultCommit(resultMap, this);
                        }
                    }
                });
            }

            @Override
            public void payError(String msg) {
                LogUtil.i("payError : " + msg);
            }
        });
    }

    /**
     * 设置等待dialog的文本内容
     */
    private void setDialogContent(final CommonDialog dialog, final int second) {
        // Counts down once per second by rescheduling itself. Starting at 3, it shows 3, 2, 1 and
        // 0 over three seconds.
        dialog.setStrContent("游戏正在登录(" + second + "s)...");

        // Each step posts one delayed call, so only the final step, with second at 0, can continue
        // the login.
        if (second > 0) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    setDialogContent(dialog, second - 1);
                }
            }, 1000);
        } else {
            // 点击切换账号后对话框已关闭，不再继续登录
            if (dialog.isShowing()) {
                // Login continues with the existing session only if the user did not press the
                // dialog's button. That button dismisses the dialog, logs out and reopens the
                // choice.
                dialog.dismiss();
                ySdkLoginSuccess();
            }
        }
    }

    /**
     * 弹窗登录选择
     */
    private void chooseLogin() {
        // Tag 101 starts QQLogin and tag 102 starts WXLogin. Any other tag does nothing, and the
        // outcome comes back through the listener set in setYSdkLoginListener.
        DialogUtils.showYYBLogin(context, new DialogUtils.DialogClickCallBack() {
            @Override
            public void onClick(Dialog dialog, int tag) {
                if (tag == 101) {
                    YSDKHelper.QQLogin();
                } else if (tag == 102) {
                    YSDKHelper.WXLogin();
                }
            }
        });
    }

    /**
     * h5方法调用入口
     *
     * @param methodName  方法名称
     * @param methodParam 方法参数
     */
    public void callJsMethod(@NonNull String methodName, String... methodParam) {
        // 方法名称不存在，返回
        if (TextUtils.isEmpty(methodName)) {
            LogUtil.e("JsMethod is null!!!");
            return;
        }

        // Builds a comma-separated list of single-quoted JS string literals. For example, ("a",
        // "it's") becomes 'a','it\'s'.
        final StringBuilder paramContent = new StringBuilder();
        // 参数存在时，拼接到paramContent中
        if (methodParam != null) {
            int paramLength = methodParam.length;
            if (paramLength > 0) {
                for (int i = 0; i < paramLength; i++) {
                    if (i != 0) {
                        paramContent.append(",");
                    }
                    // 转义反斜杠和单引号，保证参数作为JS字符串传递
                    String param = methodParam[i];
                    if (param != null) {
                        // Backslashes are doubled before quotes are escaped, so the backslash
                        // added for a quote is not doubled again. A null parameter is appended by
                        // StringBuilder as the text null inside quotes.
                        param = param.replace("\\", "\\\\").replace("'", "\\'");
                    }
                    paramContent.append("'");
                    paramContent.append(param);
                    paramContent.append("'");
                }
            }
        }

        // JavascriptInterface methods run on a WebView background thread, and WebView calls must
        // be made on the UI thread, so the load is posted there.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A "javascript:" URL runs the named global function in the current page. For
                // example, ("switchAccount") becomes javascript:switchAccount().
                String jsMethod = String.format("javascript:%s(%s)",
                        methodName, paramContent.toString());
                LogUtil.i(String.format("%s -->", methodName));
                webView.loadUrl(jsMethod);
            }
        });
    }

    /**
     * 自定义的下载监听类
     */
    private class WebDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            ToastUtil.showShort("正在下载");
            // Every download link in the page goes to FileUtils.download instead of being opened
            // by the WebView.
            FileUtils.download(url);
        }
    }

    /**
     * Exposed to the page as "AndroidBox". Its single entry point dispatches on an action name,
     * with the action's data as a JSON string.
     */
    public class AndroidForJs {

        /**
         * Unknown actions fall to the empty default branch and are ignored.
         */
        @JavascriptInterface
        public void H5GameMutually(String action, final String json) {
            LogUtil.i(action + " --> " + json);
            switch (action) {
                // Answers the page's load notice with two arguments, the pack info and the device
                // info.
                case "onload":
                    String packInfo = InitImpl.getInstance().getPackInfo();
                    String devInfo = InitImpl.getInstance().getDevInfo();
                    callJsMethod("sdkShellInit", packInfo, devInfo);
                    break;
                case "update":
                    // An update value of 0 means no update. A value of 2 forces the update, and
                    // any other non-zero value offers an optional one.
                    int updateStatus = JsonUtils.getIntValue(json, "update");
                    if (updateStatus != 0) {
                        int appVersion = AppUtils.getVersionCode();
                        int updateVersion = JsonUtils.getIntValue(json, "update_version");
                        // A version code of 0 skips the dialog. For example, app version 5 and
                        // update_version 7 show it, while 7 and 7 do not.
                        if (appVersion != 0 && appVersion < updateVersion) {
                            String content = JsonUtils.getStringValue(json, "update_notice");
                            String downloadUrl = JsonUtils.getStringValue(json, "update_url");
                            boolean forceUpdate = updateStatus == 2;
                            new UpdateDialog(context, downloadUrl, content, forceUpdate);
                        }
                    }
                    break;
                case "register":
                    String username = JsonUtils.getStringValue(json, "username");
                    String password = JsonUtils.getStringValue(json, "password");
                    String account = JsonUtils.getStringValue(json, "account");
                    // Shows the new credentials to the user, then records the registration under
                    // the "account" value rather than the username.
                    DialogUtils.showAccountDialog(context, username, password);

                    // 统计
                    Map<String, String> registerData = new HashMap<>();
                    registerData.put("userid", account);
                    DataUtil.setRegister(context, registerData);
                    break;
                case "ysdk_login":
                    // Marks the login as page-requested before any dialog opens, so the listener's
                    // callbacks will act on the result.
                    isWebLogin = true;

                    // With a live session, the dialog counts down from 3 and then reuses that
                    // session, unless the user presses the dialog's button to switch accounts
                    // first.
                    if (YSDKHelper.isLogin()) {
                        // 已登录时弹窗提示，倒计时结束后继续登录
                        CommonDialog dialog = DialogUtils.showChangeLoginDialog(context, new DialogUtils.DialogClickCallBack() {
                            @Override
                            public void onClick(Dialog dialog, int tag) {
                                dialog.dismiss();
                                YSDKHelper.logout();
                                chooseLogin();
                            }
                        });
                        setDialogContent(dialog, 3);
                    } else {
                        chooseLogin();
                    }
                    break;
                case "qq":
                    // Stores the support contact number that the "qq" alert in onJsAlert later
                    // opens.
                    SpUtil.setServiceQQ(JsonUtils.getStringValue(json, "qq"));
                    break;
                case "pay":
                    // Records only a purchase statistic. No payment is started for this action.
                    String currency = JsonUtils.getStringValue(json, "pay_amount");

                    // 对 发起支付 进行统计
                    Map<String, String> payData = new HashMap<>();
                    payData.put("amount", currency);
                    DataUtil.setPurchase(context, payData);
                    break;
                case "ysdk_pay":
                    // ysdk发起支付, 返回是否需要h5支付，order_id等

                    Map<String, Object> payInfo = new HashMap<>();
                    // The page's field names are mapped to the server's, for example extra_info is
                    // sent as exinfo.
                    String amount = JsonUtils.getStringValue(json, "amount");
                    String extraInfo = JsonUtils.getStringValue(json, "extra_info");
                    String roleName = JsonUtils.getStringValue(json, "role_name");
                    String serverId = JsonUtils.getStringValue(json, "server_id");
                    payInfo.put("amount", amount);
                    payInfo.put("exinfo", extraInfo);
                    payInfo.put("server_id", serverId);
                    payInfo.put("role_name", roleName);

                    LogUtil.i("amount:" + amount);

                    // A non-numeric amount is logged and leaves money at 0, which makes count 0.
                    int money = 0;
                    try {
                        money = Integer.valueOf(amount);
                    } catch (Exception e) {
                        LogUtil.i("amount error:" + e.getMessage());
                    }
                    final int ratio = ConfigUtil.instance().getInt(Constants.CONFIG_RATIO);

                    // For example, amount "6" with a configured ratio of 10 gives count 60.
                    final int count = money * ratio;

                    LogUtil.i("pay init...");
                    RequestHelper.payInit(context, payInfo, new HttpCallback() {
                        @Override
                        public void onHttpSuccess(String data) {
                            LogUtil.i("pay init success...");
                            String isSwitch = JsonUtils.getStringValue(data, "can_switch");
                            String order = JsonUtils.getStringValue(data, "order_id");

                            // When can_switch is "1", the page's original JSON is handed back to
                            // its h5pay function. Any other value pays through yPay with the
                            // server's order_id.
                            if ("1".equals(isSwitch)) {
                                // h5支付
                                callJsMethod("h5pay", json);
                                LogUtil.i("hPay. orderId:" + order);
                            } else {
                                // ysdk支付
                                yPay(count, order, amount);
                            }
                        }

                        @Override
                        public void onHttpError(String msg) {
                            ToastUtil.showShort("支付失败，请重试");
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

}
