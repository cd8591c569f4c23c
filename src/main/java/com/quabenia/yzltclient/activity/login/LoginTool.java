/*
 * Signs a user in against the LOGIN endpoint and keeps the session key the server returns. login
 * sends the name and a hash of name plus password. On a success result it saves the credentials
 * through LoginCache, stores the key and then calls the listener. backgroudLogin replays the
 * cached pair through login. One shared instance holds the key, so every caller of getInstance
 * reads the same value through getKey.
 */
package com.quabenia.yzltclient.activity.login;

import android.content.Context;
import android.text.TextUtils;

import com.quabenia.yzltclient.base.BaseURL;
import com.quabenia.yzltclient.model.http.BaseHttpModel;
import com.quabenia.yzltclient.model.http.LoginHttpModel;
import com.quabenia.yzltclient.utils.MD5;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginTool {

    /**
     * Null until a login succeeds or setKey is called, and held only in memory.
     */
    private String key;
    // android-async-http 1.4.4 holds its handler only weakly while the answer waits for the main thread
    private JsonHttpResponseHandler responseHandler;

    /**
     * Created on the first getInstance call and reused on every later call.
     */
    private static LoginTool instance;
    public static LoginTool getInstance() {
        if (instance == null) {
            instance = new LoginTool();
        }
        return instance;
    }

    public void backgroudLogin(Context context, LoginListener loginListener) {
        String[] userInfo = LoginCache.getUserInfo(context);
        // Only the password is checked here. With no saved password the listener fails at once
        // with an empty message and no request is sent.
        if (!TextUtils.isEmpty(userInfo[1])) {
            login(context, userInfo[0], userInfo[1], loginListener);
        } else {
            loginListener.onFailure("");
        }
    }

    public void login(final Context context, final String userName, final String password, final LoginListener loginListener) {
        RequestParams params = new RequestParams();
        params.put("LoginName", userName);
        // The password itself is not sent; for example, name "amy" and password "pw1" send
        // MD5.encrypt("amypw1") as Hash.
        params.put("Hash", MD5.encrypt(userName + password));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(BaseURL.LOGIN, params, responseHandler = new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LoginHttpModel loginHttpModel = new LoginHttpModel();
                loginHttpModel.parse(response);
                // Credentials are cached only after the server reports SUCCESS_CODE, so a rejected
                // password never overwrites the saved pair.
                if (loginHttpModel.resultCode == BaseHttpModel.SUCCESS_CODE) {
                    LoginCache.saveUserInfo(context, userName, password);
                    // The key is set before onSuccess so that the listener can already read it
                    // through getKey.
                    LoginTool.this.key = loginHttpModel.key;
                    loginListener.onSuccess();
                } else {
                    loginListener.onFailure(loginHttpModel.errorInfo);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loginListener.onFailure(responseString);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    public boolean isSaveLogin(Context context) {
        String[] userInfo = getUserInfo(context);
        // Unlike backgroudLogin, this needs both a non-empty name and a non-empty password.
        return (!TextUtils.isEmpty(userInfo[0]) && !TextUtils.isEmpty(userInfo[1]));
    }

    public String[] getUserInfo(Context context) {
        return LoginCache.getUserInfo(context);
    }


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public interface LoginListener {
        void onSuccess();
        void onFailure(String message);
    }
}
