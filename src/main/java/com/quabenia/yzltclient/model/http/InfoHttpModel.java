/*
 * Turns a list reply into InfoItem objects, reading id, type, title and imgurl from each element
 * of the result array.
 */
package com.quabenia.yzltclient.model.http;

import com.quabenia.yzltclient.model.InfoItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoHttpModel extends BaseHttpModel {

    public ArrayList<InfoItem> list;

    public void parse(JSONObject object) {
        JSONArray array = (JSONArray) parseBaseModel(object);
        // The list is always created, so an error reply or a missing result gives callers an empty
        // list rather than null.
        list = new ArrayList<InfoItem>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject infoItemJSON = array.optJSONObject(i);
                InfoItem infoItem = new InfoItem();
                infoItem.id = infoItemJSON.optInt("id");
                infoItem.type = infoItemJSON.optInt("type");
                infoItem.title = infoItemJSON.optString("title");
                infoItem.imageURL = infoItemJSON.optString("imgurl");
                list.add(infoItem);
            }
        }
    }
}
