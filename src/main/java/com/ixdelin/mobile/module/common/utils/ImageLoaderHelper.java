package com.ixdelin.mobile.module.common.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads pictures into views through Universal Image Loader: load(url).options(o).into(view).
 */
public class ImageLoaderHelper {

    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    public Request load(String url) {
        return new Request(url);
    }

    /** One picture to load, with the options it is shown with. */
    public static class Request {
        private final String url;
        /**
         * Null unless set; displayImage then uses the loader's default options.
         */
        private DisplayImageOptions options;

        Request(String url) {
            this.url = url;
        }

        public Request options(DisplayImageOptions options) {
            this.options = options;
            return this;
        }

        public void into(ImageView view) {
            // Needs the ImageLoader initialised, as AppContext.onCreate does; one Request can be
            // used for several views.
            ImageLoader.getInstance().displayImage(url, view, options);
        }
    }
}
