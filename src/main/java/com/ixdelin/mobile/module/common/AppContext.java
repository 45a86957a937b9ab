package com.ixdelin.mobile.module.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixdelin.mobile.module.common.models.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: initialises Universal Image Loader and keeps the location fix that the location
 * host hands in.
 */
public class AppContext extends Application {

    private static AppContext instance;

    /**
     * Null until the location host calls setLatLng.
     */
    private LatLng latLng;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code run during the rest of onCreate can already reach getInstance.
        instance = this;
        // The manifest's meta-data (ml_channel, api_base_url) is read from the application info.
        ApplicationInfo info = getApplicationInfo();
        // The info need not carry meta-data; when it is null, it is fetched with GET_META_DATA and
        // stored on the same object.
        if (info.metaData == null) {
            try {
                info.metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                // no meta-data to read
            }
        }
        // Universal Image Loader must be initialised before any displayImage call, including those
        // from ImageLoaderHelper.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
