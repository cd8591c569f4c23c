package com.quabenia.yzltclient.base;

import android.app.Application;

import com.quabenia.yzltclient.utils.BaseImageLoader;
import com.quabenia.yzltclient.utils.FileManager;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        FileManager.createFileDir("");
        BaseImageLoader.initImageLoader(getApplicationContext(), "");
    }
}
