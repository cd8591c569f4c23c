/*
 * Sets up the shared image loader once at process start, before any activity runs. The directory
 * returned by FileManager.createFileDir is passed in as the loader's disk cache location.
 */
package com.quabenia.yzltclient.base;

import android.app.Application;

import com.quabenia.yzltclient.utils.BaseImageLoader;
import com.quabenia.yzltclient.utils.FileManager;

import java.io.File;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        File cacheDir = FileManager.createFileDir("");
        BaseImageLoader.initImageLoader(getApplicationContext(), cacheDir.getPath());
    }
}
