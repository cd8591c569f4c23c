/*
 * Keeps the last username and password in a private SharedPreferences file named by UserInfo,
 * under the keys UserName and Password. saveUserInfo writes both, getUserInfo reads them back as a
 * two-element array, and clearUserInfo removes either or both. All three are package-private and
 * are reached through LoginTool in the same package.
 */
package com.quabenia.yzltclient.activity.login;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginCache {
    public static final String UserInfo = "userinfo";
    public static final String UserName = "username";
    public static final String Password = "password";

    static void saveUserInfo(Context context, String userName, String pwd){
        SharedPreferences sharedpreferences = context.getSharedPreferences(UserInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(UserName, userName);
        editor.putString(Password, pwd);
        // commit writes synchronously, so a getUserInfo call made right after this one sees the
        // new pair.
        editor.commit();
    }

    static String[] getUserInfo(Context context){
        // Index 0 holds the name and index 1 the password; each is null when its key was never
        // saved or has been cleared.
        String[] userInfo = new String[2];

        SharedPreferences sharedpreferences = context.getSharedPreferences(UserInfo, Context.MODE_PRIVATE);
        userInfo[0] = sharedpreferences.getString(UserName, null);
        userInfo[1] = sharedpreferences.getString(Password, null);

        return userInfo;
    }

    static void clearUserInfo(Context context, boolean clearName, boolean clearPwd){
        SharedPreferences sharedpreferences = context.getSharedPreferences(UserInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        if (clearName){
            editor.remove(UserName);
        }
        if (clearPwd){
            editor.remove(Password);
        }
        // With both flags false the commit still runs but changes nothing.
        editor.commit();
    }
}
