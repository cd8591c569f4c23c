/*
 * Builds the server endpoint URLs by appending script names to a base URL, which the baseURL
 * system property can replace.
 */
package com.quabenia.yzltclient.base;

public class BaseURL {
    private static final String baseURL = System.getProperty("baseURL", "http://service.example/api/");

    public static final String LOGIN = baseURL + "UserLogin.asp";

    public static final String GET_LEST = baseURL + "GetInfoList.asp";

    public static final String GET_VIDEO_INFO = baseURL + "GetVideoInfo.asp";

}
