/*
 * Reads a login reply, whose result on success is the session key string.
 */
package com.quabenia.yzltclient.model.http;

import org.json.JSONObject;

public class LoginHttpModel extends BaseHttpModel {

    public String key;

    public void parse(JSONObject object) {
        parseBaseModel(object);
        if (resultCode == SUCCESS_CODE) {
            // optString returns an empty string when the result is absent.
            key = object.optString(RESULT);
        }
    }
}
