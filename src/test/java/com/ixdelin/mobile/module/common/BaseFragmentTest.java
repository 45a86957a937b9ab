/*
 * Checks BaseFragment.checkNetwork through a subclass that calls it. The check returns true before
 * the fragment is attached and while the device is connected. When offline it returns false and
 * shows the network error toast. Without alwaysShow, repeated offline checks toast only once; with
 * alwaysShow, every check toasts.
 */
package com.ixdelin.mobile.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;

import com.ixdelin.mobile.module.common.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Gives the test a way to call checkNetwork on a plain fragment instance.
     */
    public static class CheckingFragment extends BaseFragment {
        boolean check(boolean alwaysShow) {
            return checkNetwork(alwaysShow);
        }
    }

    @Test
    public void offlineToastsOnceUnlessAlwaysShown() {
        CheckingFragment fragment = new CheckingFragment();
        // Before the fragment is added to an activity, the check still returns true.
        assertTrue(fragment.check(false));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        // Once attached and connected, it returns true and shows no toast.
        assertTrue(fragment.check(false));
        assertEquals(0, ShadowToast.shownToastCount());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device look offline to the fragment.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(fragment.check(false));
        assertFalse(fragment.check(false));
        // Two offline checks without alwaysShow give one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.mcommon_error_net), ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.check(true));
        assertFalse(fragment.check(true));
        // Each alwaysShow check adds a toast, so the total goes from 1 to 3.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
