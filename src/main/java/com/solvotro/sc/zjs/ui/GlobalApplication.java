package com.solvotro.sc.zjs.ui;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The manifest's application: holds the application context for the app and the common module,
 * and sets up the image loader that the image chooser uses.
 */
public class GlobalApplication extends Application {

    public static Context mContext;

    private static GlobalApplication application;

    public static GlobalApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        mContext = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Photos are handed to the camera and viewer apps as file:// URIs (PhotoCapture, DeviceUtils).
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
