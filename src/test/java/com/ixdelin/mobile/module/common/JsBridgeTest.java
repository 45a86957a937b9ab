/*
 * Checks JsBridge, the object a WebView page calls into. getLocation either runs a JavaScript
 * callback with the stored coordinates, asks for the fine location permission, or calls the
 * LocationFallback. The page calls start the video player, image viewer, store map and share
 * chooser. The static inject helpers add markup that calls back through window.android_bridge.
 * setUp builds an activity that holds the WebView and a fragment with no view, and passes them to
 * the bridge together with a fallback that counts its calls.
 */
package com.ixdelin.mobile.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.activities.StoreMapActivity;
import com.ixdelin.mobile.module.common.activities.VideoPlayerActivity;
import com.ixdelin.mobile.module.common.jsbridge.JsBridge;
import com.ixdelin.mobile.module.common.jsbridge.LocationFallback;
import com.ixdelin.mobile.module.common.models.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private FragmentActivity activity;
    private WebView webView;
    /**
     * Raised by the fallback callback; tests read it to see whether getLocation gave up on getting
     * a fix.
     */
    private int fallbacks;
    private JsBridge bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
        // The fragment is committed with commitNow, so it is attached before the bridge is built
        // on it.
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        bridge = new JsBridge(activity, webView, fragment, new LocationFallback() {
            @Override
            public void onLocationFallback() {
                fallbacks++;
            }
        });
    }

    @Test
    public void getLocationSendsTheFixOrAsksForOne() {
        AppContext.getInstance().setLatLng(new LatLng(31.5, 121.25));
        bridge.getLocation();
        // The script is run on the main looper, so the looper is idled before the last evaluated
        // JavaScript is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The callback gets longitude first, so 121.25 comes before 31.5.
        assertEquals("javascript:myCoordinate(121.25,31.5);", shadowOf(webView).getLastEvaluatedJavascript());

        // A 0,0 fix counts as no fix; since the permission is not yet granted, the bridge asks for
        // it and does not call the fallback.
        AppContext.getInstance().setLatLng(new LatLng(0, 0));
        bridge.getLocation();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // A permission request made through a support fragment carries the fragment's index in the
        // upper bits, so the mask keeps the bridge's own request code, 10.
        assertEquals(10, request.requestCode & 0xffff);
        assertEquals(0, fallbacks);

        // Once the permission is granted and no fix is stored, getLocation goes to the fallback
        // instead.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppContext.getInstance().setLatLng(null);
        bridge.getLocation();
        assertEquals(1, fallbacks);
    }

    @Test
    public void pageCallsOpenScreensAndTheShareSheet() {
        ShadowApplication app = shadowOf(activity.getApplication());
        bridge.playUrl("http://v/1.mp4");
        Intent intent = app.getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://v/1.mp4", intent.getStringExtra("video_url"));

        // The array arrives as a string ArrayList extra, and position 1 selects the second image,
        // "b".
        bridge.showPic(new String[]{"a", "b"}, 1);
        intent = app.getNextStartedActivity();
        assertEquals(ImageSlideViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("b", intent.getStringArrayListExtra("pics").get(1));
        assertEquals(1, intent.getIntExtra("position", -1));

        // The arguments give longitude before latitude, so 31.0 ends up in intent_key_latitude.
        bridge.toMap("店", "路 1 号", 121.0, 31.0);
        intent = app.getNextStartedActivity();
        assertEquals(StoreMapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(31.0, intent.getDoubleExtra("intent_key_latitude", 0), 0);

        // Sharing wraps an ACTION_SEND intent in a chooser whose text contains the shared link.
        bridge.toShare("http://s/1", "http://s/1.png", "标题", "描述");
        intent = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://s/1"));
        // Each page call started exactly one activity, and the queue is now empty.
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void injectedScriptsFollowThePage() {
        String html = "<p>x</p>";
        // Both helpers keep the page HTML at the start and add their style and script after it.
        String video = JsBridge.injectVideoPoster(html);
        assertTrue(video.startsWith(html));
        assertTrue(video.contains(".videoPoster{") && video.contains("window.android_bridge.playUrl"));
        String images = JsBridge.injectImageViewer(html);
        assertTrue(images.startsWith(html));
        assertTrue(images.contains("window.android_bridge.showPic"));
    }
}
