/*
 * Reads the common envelope of a server reply: a result code, then either the result payload or an
 * error message. Subclasses call parseBaseModel and read their own fields from the result.
 */
package com.quabenia.yzltclient.model.http;

import org.json.JSONObject;

public class BaseHttpModel {

    public static final String RESULT_CODE = "resultcode";
    public static final String RESULT = "result";
    public static final String ERROR_INFO = "errorinfo";

    public static final int SUCCESS_CODE = 1;
    public static final int ERROR_CODE = 0;

    public int resultCode;
    public String errorInfo;

    public Object parseBaseModel(JSONObject jsonObject) {
        // optInt yields 0 for a missing or non-numeric code, which equals ERROR_CODE, so such
        // replies take the error branch.
        resultCode = jsonObject.optInt(RESULT_CODE);
        Object resultObject = null;
        if (resultCode == SUCCESS_CODE) {
            resultObject = jsonObject.opt(RESULT);
        } else {
            errorInfo = jsonObject.optString(ERROR_INFO);
        }
        return resultObject;
    }
}
