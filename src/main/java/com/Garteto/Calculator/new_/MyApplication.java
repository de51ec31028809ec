/*
 * Initialises FastSave once per process, before any activity or receiver runs, so every later
 * FastSave.getInstance() call finds it ready.
 */
package com.Garteto.Calculator.new_;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Application start: the screens call FastSave.getInstance() and never init it themselves.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
