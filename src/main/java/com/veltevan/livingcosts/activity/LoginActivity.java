/*
 * Runs the sign-in screen. It takes a mobile number and password, or a Weibo authorization, and
 * posts them to the server's login services; on success it stores the session and opens
 * MainActivity. Every request is built the same way: base parameters from initBaseParams, a JSON
 * data field, the api name and an MD5 sign, then run through mController as a UIAsnTask whose
 * Handler receives the parsed model. A successful login always chains into getMyself. Its handler
 * saves the user locally and then stores the returned ry_token, or first fetches one with
 * getRongyunToken, before opening MainActivity. Opening the screen logs out and empties the user
 * table, and a login_finish_action broadcast closes it.
 */
package com.veltevan.livingcosts.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevan.livingcosts.AccessTokenKeeper;
import com.veltevan.livingcosts.Config;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.UserDBManager;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.GetMyselfModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity {

    private TextView forget_pwd_btn;
    private Button login_btn;
    private Button regist_btn;
    private EditText phone_edit;
    private EditText pwd_edit;

    /**
     * The trimmed input from the last login click; pwd is also read by the third-party login
     * handler when it hashes a password to store.
     */
    private String mobile;
    private String pwd;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver outlives the activity.
     */
    private FinishReceiver mFinishReceiver;

    final int qq_login_code = 101;
    final int wx_login_code = 102;
    final int sina_login_code = 103;
    private IWXAPI api;  //微信登录类

    /** 获取不到个人信息的重定向code */
    public static final int no_login_code = 9996;

    @Override
    protected void onCreate(Bundle mBundle) {

        super.onCreate(mBundle);

        // Any earlier session is dropped every time this screen is created, so getMyself later
        // writes into an empty user table.
        Config.logout(context);     //退出登录
        mgr_user.deleteAll(); //清空本地数据库

        mFinishReceiver = new FinishReceiver();
        // Lets other screens close this one by broadcasting login_finish_action, which
        // FinishReceiver handles.
        registerReceiver(mFinishReceiver, new IntentFilter("login_finish_action"));

        initParams(R.layout.activity_login, R.string.title_login);
    }

    @Override
    protected void initWidget() {

        super.initWidget();

        left_view.setVisibility(View.GONE);

        login_btn = (Button) findViewById(R.id.login_btn);
        forget_pwd_btn = (TextView) findViewById(R.id.forget_pwd_btn);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        pwd_edit = (EditText) findViewById(R.id.pwd_edit);

        login_btn.setOnClickListener(this);
        forget_pwd_btn.setOnClickListener(this);

        regist_btn = (Button) findViewById(R.id.regist_btn);
        regist_btn.setOnClickListener(this);
    }

    @Override
    protected void initContent(int txt_id) {

        super.initContent(txt_id);

        // Prefills the phone field with the mobile saved by loginFinish. After a third-party login
        // that saved value is an empty string, so the field stays blank.
        if (SharedPreferencesUtil.getLoginMobile(context)!=null){
            phone_edit.setText(SharedPreferencesUtil.getLoginMobile(context));
        }

        // Prepares Weibo authorization with an app key, redirect URL and the requested scope list;
        // its result is meant for AuthListener.
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.company.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Creates the WeChat API client and registers the app with the same id.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);//wx_appid
        api.registerApp("YOUR_WX_APP_ID"); //wx_appid
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {
            case R.id.login_btn:

                // Both fields are trimmed, so input made only of spaces counts as empty.
                mobile = this.phone_edit.getText().toString().trim();
                pwd = this.pwd_edit.getText().toString().trim();

                // 验证数据
                if (mobile.equals("")||pwd.equals("")){
                    // The account is checked first. With both fields empty the account prompt
                    // shows; the password prompt shows only when the mobile is filled and the
                    // password is not.
                    ConfigUtil.showToastCenter(context, getString(mobile.equals("") ? R.string.dlg_input_account : R.string.dlg_input_pwd));
                    return;
                }

                // The dialog opened here stays up through login and getMyself. It is dismissed by
                // the failure branch of login or by login_handler.
                showProgressDlg(true, getString(R.string.dlg_login_now));

                login(mobile, pwd);
                break;
            case R.id.regist_btn:

                Bundle mBundle = new Bundle();
                // RegisterActivity receives PHONE_TYPE under the key regist_type.
                mBundle.putInt("regist_type", RegisterActivity.PHONE_TYPE);
                ConfigUtil.goActivtiy(context, RegisterActivity.class, mBundle);

                break;
            case R.id.forget_pwd_btn:
                //修改密码
                ConfigUtil.goActivtiy(context, ForgetPwdStep01Activity.class, null);
                break;
        }
    }

    String access_token;
    String openid;

    /**
     * Posts the mobile and the password's MD5 to api.UserInfoService.login. On retcode 0 it saves
     * the session and calls getMyself; other codes either restart LoginActivity or show the server
     * message.
     */
    private void login(final String account, final String pwd){

        MD5 md5 = new MD5();
        Map<String,Object> params = new HashMap<>();
        params.put("mobile", account);
        // Only the MD5 digest of the password goes into the data JSON, not the typed text.
        params.put("pwd", md5.getMD5ofStr(pwd));

        List<NameValuePair> mParams = new ArrayList<NameValuePair>();
        initBaseParams(mParams);
        mParams.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(params)));

        // The sign is the MD5 of this fixed string of parameter names, so it is the same for every
        // request and does not depend on the values sent.
        String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
        String sign = md5.getMD5ofStr(prestr);

        mParams.add(new BasicNameValuePair("api", "api.UserInfoService.login"));
        mParams.add(new BasicNameValuePair("sign", sign));

        // A new Handler per call captures account, pwd and md5, so the success branch stores the
        // hash of the very password that was sent.
        Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
                        if (msg.obj != null) {
                            try {
                                BaseModel entity = (BaseModel) msg.obj;
                                if (entity.retcode == 0) {
                                    // Saves the token before getMyself runs; login_handler may
                                    // read it back with getToken to request a Rongyun token.
                                    loginFinish(context, account, md5.getMD5ofStr(pwd), entity.token);    //登录之后的操作

                                    //获取个人信息
                                    LoginActivity.this.getMyself();
                                }else if(9999 == entity.retcode){
                                    //重新登录
                                    ConfigUtil.showToastCenter(context, getString(R.string.dlg_re_login));
                                    // For retcode 9999 a new LoginActivity is started for result
                                    // after the re-login toast; the progress dialog is not
                                    // dismissed on this path.
                                    ConfigUtil.goActivtiyForResult(LoginActivity.this.context, LoginActivity.class, null);
                                }else{
                                    // Any other code ends the attempt: the dialog closes, and the
                                    // server message shows only when it is non-empty.
                                    dismissProgressDlg();
                                    if (!ConfigUtil.isEmpty(entity.msg)){
                                        ConfigUtil.showToastCenter(context, entity.msg);}
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
        UIAsnTask mUIAsnTask = new UIAsnTask(mHandler, mParams, BaseHandlerUI.UserInfoService_login_code);
        mController.execute(mUIAsnTask);
    }

    /**
     * Exchanges a third-party openid and access token, with the login type, at
     * api.UserInfoService.thirdpartyLogin. Success continues into getMyself; code no_login_code
     * sends the user to CompleteInfoActivity to finish registering.
     */
    private void thirdpartyLogin(final String openid, final String access_token, final int type){

        MD5 md5 = new MD5();
        Map<String,Object> params = new HashMap<>();
        params.put("openid", openid);
        params.put("access_token", access_token);
        params.put("type", type);

        List<NameValuePair> mParams = new ArrayList<NameValuePair>();
        initBaseParams(mParams);
        mParams.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(params)));

        String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
        String sign = md5.getMD5ofStr(prestr);

        mParams.add(new BasicNameValuePair("api", "api.UserInfoService.thirdpartyLogin"));
        mParams.add(new BasicNameValuePair("sign", sign));

        Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Unlike the login handler, this one dismisses the dialog on every message, so
                // getMyself runs afterwards with no progress dialog showing.
                dismissProgressDlg();
                switch (msg.what) {
                    case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
                        if (msg.obj != null) {
                            try {
                                BaseModel entity = (BaseModel) msg.obj;
                                if (entity.retcode == 0) {
                                    // The mobile is saved as an empty string. The password hash
                                    // comes from the pwd field, which is set only by a click on
                                    // the login button.
                                    loginFinish(context, "", md5.getMD5ofStr(pwd), entity.token);    //登录之后的操作
                                    //获取个人信息
                                    LoginActivity.this.getMyself();
                                }else if(no_login_code == entity.retcode){
                                    // When no account exists for this identity (no_login_code,
                                    // 9996), the openid, access token and type are handed to
                                    // CompleteInfoActivity under openid, access_token and
                                    // third_type.
                                    Bundle mBundle=new Bundle();
                                    mBundle.putString("openid",openid);
                                    mBundle.putString("access_token",access_token);
                                    mBundle.putInt("third_type",type);
                                    ConfigUtil.goActivtiy(context, CompleteInfoActivity.class,mBundle);         //不存在跳转完善信息
                                }else{
                                    dismissProgressDlg();
                                    if (entity.msg != null){
                                        ConfigUtil.showToastCenter(context, entity.msg);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
        UIAsnTask mUIAsnTask = new UIAsnTask(mHandler, mParams, 20004);
        mController.execute(mUIAsnTask);
    }

    /**
     * Requests a Rongyun token for the given session token; the reply goes to
     * getRongyunToken_handler, which completes the login.
     */
    private void getRongyunToken(String token){

        Map<String,Object> params = new HashMap<>();
        params.put("token", token);

        List<NameValuePair> mParams = new ArrayList<NameValuePair>();
        initBaseParams(mParams);
        mParams.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(params)));

        MD5 md5 = new MD5();
        String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
        String sign = md5.getMD5ofStr(prestr);

        mParams.add(new BasicNameValuePair("api", "api.RongyunService.token"));
        mParams.add(new BasicNameValuePair("sign", sign));

        UIAsnTask mUIAsnTask = new UIAsnTask(getRongyunToken_handler, mParams, BaseHandlerUI.RongyunService_token_code);
        mController.execute(mUIAsnTask);
    }

    /**
     * The final step when getMyself returned no ry_token. On retcode 0 it stores the returned
     * token as the RY token, opens MainActivity and finishes this screen; otherwise it closes the
     * dialog and shows any message.
     */
    private Handler getRongyunToken_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
                    if (msg.obj != null) {
                        try {
                            BaseModel entity = (BaseModel) msg.obj;
                            if (entity.retcode == 0) {

                                SharedPreferencesUtil.saveRYToken(context, entity.token);

                                /** 跳转主界面*/
                                ConfigUtil.goActivtiy(context, MainActivity.class, null);
                                finish();
                            }else{
                                dismissProgressDlg();
                                if (entity.msg != null){
                                    ConfigUtil.showToastCenter(context, entity.msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Fetches the signed-in user's profile with an empty data field; the reply goes to
     * login_handler.
     */
    private void getMyself(){

        List<NameValuePair> mParams = new ArrayList<NameValuePair>();
        initBaseParams(mParams);
        mParams.add(new BasicNameValuePair("data", ""));

        MD5 md5 = new MD5();
        String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
        String sign = md5.getMD5ofStr(prestr);

        mParams.add(new BasicNameValuePair("api", "api.UserInfoService.getMyself"));
        mParams.add(new BasicNameValuePair("sign", sign));

        UIAsnTask mUIAsnTask = new UIAsnTask(login_handler, mParams, BaseHandlerUI.UserInfoService_getMyself_code);
        mController.execute(mUIAsnTask);
    }

    /**
     * Handles the getMyself reply: it closes the dialog, saves the user to the local table, then
     * settles the Rongyun token before opening MainActivity.
     */
    private Handler login_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
                    dismissProgressDlg();
                    if (msg.obj != null) {
                        try {
                            GetMyselfModel entity = (GetMyselfModel) msg.obj;
                            if (entity.retcode == 0) {

                                // Uses the uin from the returned profile as the key for saveUser.
                                saveUser(context, entity.mUserInfoModel.uin, mgr_user, entity.mUserInfoModel);

                                // An empty ry_token starts a separate token request that uses the
                                // session token saved by loginFinish. Otherwise the returned token
                                // is stored and MainActivity opens right away.
                                if (ConfigUtil.isEmpty(entity.mUserInfoModel.ry_token)){
                                    getRongyunToken(SharedPreferencesUtil.getToken(context));
                                }else{
                                    SharedPreferencesUtil.saveRYToken(context, entity.mUserInfoModel.ry_token);
                                    /** 跳转主界面*/
                                    ConfigUtil.goActivtiy(context, MainActivity.class, null);
                                    finish();
                                }

                            }else if(9999 == entity.retcode){
                                //重新登录
                                ConfigUtil.showToastCenter(context, getString(R.string.dlg_re_login));
                                // Same re-login handling as in login: a toast, then a new
                                // LoginActivity started for result.
                                ConfigUtil.goActivtiyForResult(LoginActivity.this.context, LoginActivity.class, null);
                            }else{
                                if (!ConfigUtil.isEmpty(entity.msg)){
                                    ConfigUtil.showToastCenter(context, entity.msg);}
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Public and static, with the Activity passed in, so the session can be saved without an
     * instance of this screen. It writes the mobile, the password value as given and the token.
     */
    public static void loginFinish(Activity context, String mobile, String pwd, String token){

        SharedPreferencesUtil.saveLoginMobile(context, mobile);
        SharedPreferencesUtil.saveLoginPwd(context, pwd);
        SharedPreferencesUtil.saveToken(context, token);
    }

    /**
     * Empties the user table first, so at most the one saved user remains. It then adds the user
     * when no row matches the uin, or otherwise updates that row.
     */
    public static void saveUser(Activity context ,int uin, UserDBManager mgr_user,UserInfoModel user){

        mgr_user.deleteAll();
        if (mgr_user.queryUserByUin(uin+"")==null){
            //不存在create
            mgr_user.add(user);
        }else{
            //存在update
            mgr_user.updateUser(uin, user);
        }
    }

    /** 微博---start */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session goes ahead. The token is persisted, then exchanged through
            // thirdpartyLogin, with the Weibo uid as openid and the static type as the login type.
            if (mAccessToken.isSessionValid()) {
                updateTokenView(false);

                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);


                showProgressDlg();

                thirdpartyLogin(mAccessToken.getUid(), mAccessToken.getToken(), type);

            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                String code = values.getString("code");
                // On failure the returned code is appended when present, for example the failure
                // text, a newline, then "Obtained the code: " and the code.
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }



        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, R.string.weibosdk_demo_toast_auth_canceled,
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Shows the exception message in a long toast; no login request is sent.
            Toast.makeText(LoginActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Forwards activity results to the Weibo SSO handler, and only when one has been set.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 格式化当前 Token 信息。
     *
     * @param hasExisted
     *            配置文件中是否已存在 token 信息并且合法
     */
    private void updateTokenView(boolean hasExisted) {
        // Formats the expiry time as yyyy/MM/dd HH:mm:ss and builds a message from the token and
        // that date. When hasExisted is true the message starts with an existing-token note.
        String date = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                .format(new java.util.Date(mAccessToken.getExpiresTime()));
        String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
        String message = String.format(format, mAccessToken.getToken(), date);
        if (hasExisted) {
            message = getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
        }

    }

    /**
     * Set from the Bundle in AuthListener.onComplete; updateTokenView reads it afterwards.
     */
    private Oauth2AccessToken mAccessToken;

    /** 微博验证授权接口 */
    private SsoHandler mSsoHandler;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mFinishReceiver);
    }

    private WeiboAuth mWeiboAuth;

    public class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Checks the action again, although the IntentFilter registered in onCreate already
            // admits only this one.
            if ("login_finish_action".equals(action)) {
                finish();
            }
        }
    }

    /** 登录类型 */
    public static int type;
}
