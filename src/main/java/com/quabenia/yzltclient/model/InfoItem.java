/*
 * Plain data holder for one list row, filled in by InfoHttpModel.
 */
package com.quabenia.yzltclient.model;

public class InfoItem {
    public int id;
    public int type;
    public String title;
    public String imageURL;
}
