/*
 * Bridge object whose JavascriptInterface methods let a WebView page open native video, image, map
 * and share screens and ask for the device location. The static inject methods append scripts that
 * call back through window.android_bridge, so those scripts reach this class only when it is
 * exposed under that name. getLocation routes a location request to one of three places:
 * sendLocationToPage, a runtime permission request through the fragment, or the caller's
 * LocationFallback. sendLocationToPage then calls the page's myCoordinate function.
 */
package com.ixdelin.mobile.module.common.jsbridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.ixdelin.mobile.module.common.AppContext;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.activities.StoreMapActivity;
import com.ixdelin.mobile.module.common.activities.VideoPlayerActivity;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.common.utils.ShareUtils;
import com.ixdelin.mobile.module.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class JsBridge {
    /**
     * Read once at construction and compared against KITKAT in sendLocationToPage.
     */
    final int sdkVersion = Build.VERSION.SDK_INT;
    private Context context;
    /**
     * webView, fragment and locationFallback are handed in by the caller that adds this bridge to
     * its WebView.
     */
    private WebView webView;
    private Fragment fragment;
    private LocationFallback locationFallback;

    /**
     * Leaves webView, fragment and locationFallback null. sendLocationToPage, getLocation and
     * needsLocationPermission use them, while the screen-opening methods need only context.
     */
    public JsBridge(Context context) {
        this.context = context;
    }

    public JsBridge(Context context, WebView webView, Fragment fragment, LocationFallback locationFallback) {
        this(context);
        this.webView = webView;
        this.fragment = fragment;
        this.locationFallback = locationFallback;
    }

    /**
     * 对当前的html进行注入脚本来处理video
     */
    public static String injectVideoPoster(String html) {
        // Appends a style block and a script after the given HTML. The script wraps each video in
        // a div that shows the poster as background with a play icon on top, and it hides the
        // video with zero opacity. A click on the video sends its current source to playUrl.
        return html.concat("<style>"
                + ".videoPoster{position:relative;background-color:#000;background-size:cover;background-position:center;background-repeat:no-repeat;min-height:150px;min-width:300px;margin-bottom:10px}"
                + ".videoPoster-play{position:absolute;width:100px;height:100px;z-index:99;margin-top:-50px;margin-left:-50px;left:50%;top:50%}"
                + ".videoPoster-play>svg{width:100px;height:100px;stroke:#EEE;fill:#EEE}" + "</style>"
                + "<script>" + "function vclick(e){window.android_bridge&&window.android_bridge.playUrl(e.target.currentSrc)}"
                + "!function(){for(var e=window.document.getElementsByTagName(\"video\"),t=0;t<e.length;t++){var i=e[t];i.onclick=vclick;var n=i.parentNode,c=window.document.createElement(\"div\"),o=n.replaceChild(c,i),a=window.document.createElement(\"div\");"
                + "a.className=\"videoPoster-play\",a.innerHTML='<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" width=\"512\" height=\"512\" viewBox=\"0 0 512 512\"><title></title><g id=\"icomoon-ignore\"></g><path d=\"M256 0c-141.385 0-256 114.615-256 256s114.615 256 256 256 256-114.615 256-256-114.615-256-256-256zM256 464c-114.875 0-208-93.125-208-208s93.125-208 208-208 208 93.125 208 208-93.125 208-208 208zM192 144l192 112-192 112z\"></path></svg>',"
                + "a.v=i,a.onclick=function(){this.v.click()},c.appendChild(o),c.appendChild(a),c.className=\"videoPoster\",c.style.backgroundImage=\"url(\"+i.poster+\")\",c.style.height=i.height+\"px\",c.style.width=i.width+\"px\",i.style.opacity=\"0\"}}();"
                + "</script>");
    }

    /**
     * 对当前的html进行注入脚本来处理图片点击
     */
    public static String injectImageViewer(String html) {
        // The first loop adds a fixed prefix to each link href that the http, https, tel or market
        // pattern doesn't match. The second loop gathers every image src and makes each image
        // outside a link call showPic with the full list and its own index. Because indexOf finds
        // the first match, two images with the same src both open at the first one's position.
        return html.concat("<script>"
                + "!(function(){for(var k=window.document.getElementsByTagName(\"a\"),j=[],d=0;d<k.length;d++){var f=k[d];var b=f.getAttribute(\"href\");if(b&&!/^http:\\/\\/|https:\\/\\/|tel:|market:\\/\\//.test(b)){f.setAttribute(\"href\",\"http://test/\"+b)}}"
                + "for(var k=window.document.getElementsByTagName(\"img\"),j=[],d=0;d<k.length;d++){var f=k[d];var a=f.parentNode;var g=true;while(a){if(/^a$/i.test(a.tagName)){g=false;break}a=a.parentNode}var h=f.src;j.push(h);if(g){f.onclick=function(){window.android_bridge&&window.android_bridge.showPic(j,j.indexOf(this.src))}}}})();"
                + "</script>");
    }

    private boolean needsLocationPermission() {
        // Below Jelly Bean no runtime check is made, and the permission is treated as present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return ActivityCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * 把当前坐标传给页面的myCoordinate
     */
    public void sendLocationToPage() {
        // Longitude comes before latitude in the call, and the location is read twice from
        // AppContext while the script is built.
        final String script =
                "javascript:" + "myCoordinate(" + AppContext.getInstance().getLatLng().longitude + "," + AppContext.getInstance().getLatLng().latitude + ");";
        // JavascriptInterface calls arrive off the UI thread, so the WebView is driven from a
        // posted Runnable.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript exists only from KitKat on. Older versions run the script as
                // a javascript: URL and get no result back.
                if (sdkVersion < Build.VERSION_CODES.KITKAT) {
                    webView.loadUrl(script);
                } else {
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // The script's return value is only logged.
                            showResult(value);
                        }

                        private void showResult(String value) {
                            ToastUtils.log(value);
                        }
                    });
                }
            }
        });
    }

    @JavascriptInterface
    public void getLocation() {
        // A stored location of exactly 0.0, 0.0 is treated as unknown, the same as null.
        if (AppContext.getInstance().getLatLng() != null && (AppContext.getInstance().getLatLng().latitude != 0.0 || AppContext.getInstance().getLatLng().longitude != 0.0)) {
            sendLocationToPage();
        } else {
            //如果没有则先发起定位
            if (needsLocationPermission()) {
                // The permission result is delivered to the fragment rather than to this bridge,
                // so the page receives no coordinates from this call.
                fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
            } else {
                // The permission is present but no location is stored, so the LocationFallback
                // implementation decides how to obtain one.
                locationFallback.onLocationFallback();
            }
        }
    }

    @JavascriptInterface
    public void playUrl(String url) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("video_url", url);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void showPic(String[] urlArray, int position) {
        Intent intent = new Intent(context, ImageSlideViewerActivity.class);
        ArrayList<String> urls = new ArrayList<String>();
        // The array arrives as String[] and is copied into an ArrayList, because
        // putStringArrayListExtra needs one.
        urls.addAll(Arrays.asList(urlArray));
        intent.putStringArrayListExtra("pics", urls);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void toMap(String name, String address, double longitude, double latitude) {
        Intent intent = new Intent(context, StoreMapActivity.class);
        intent.putExtra("intent_key_name", name);
        intent.putExtra("intent_key_address", address);
        intent.putExtra("intent_key_longitude", longitude);
        intent.putExtra("intent_key_latitude", latitude);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void toShare(String shareUrl, String shareIcon, String shareTitle, String shareDescription) {
        // Both circleShare and copyToShare are switched off for shares triggered by the page.
        ShareContent shareContent =
                new ShareContent.Builder().shareUrl(shareUrl).picUrl(shareIcon).title(shareTitle).desc(shareDescription).circleShare(false)
                        .copyToShare(false).build();
        ShareUtils.share(context, shareContent, true);
    }

}
