/*
 * Checks the lazy loading of LazyFragment through a subclass that counts its hooks. loadData runs
 * once, the first time the fragment is both added and visible to the user. onDataLoaded runs on
 * each later return to visibility and on an activity resume. With isViewCached true, the root view
 * survives a detach and attach without a second initView or load.
 */
package com.ixdelin.mobile.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixdelin.mobile.module.common.fragment.LazyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LazyFragmentTest {

    /**
     * Each counter records calls to one hook, and cached is the value isViewCached returns.
     */
    public static class CountingFragment extends LazyFragment {
        int loads;
        int reloads;
        int inits;
        boolean cached;

        @Override
        public void initView(View rootView) {
            inits++;
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void loadData() {
            loads++;
        }

        @Override
        public void onDataLoaded() {
            reloads++;
        }

        @Override
        public boolean isViewCached() {
            return cached;
        }
    }

    @Test
    public void loadsOnceWhenVisibleThenRefreshesOnReturn() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CountingFragment fragment = new CountingFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Added but not yet marked visible, so nothing has loaded.
        assertEquals(0, fragment.loads);

        // The first time it becomes visible it loads once and does not refresh.
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.loads);
        assertEquals(0, fragment.reloads);

        // Hiding and showing again counts as a return, which calls onDataLoaded rather than
        // loadData again.
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.reloads);

        // A pause and resume while visible also refreshes, which brings reloads to 2 while loads
        // stays at 1.
        controller.pause().resume();
        assertEquals(1, fragment.loads);
        assertEquals(2, fragment.reloads);
    }

    @Test
    public void cachedViewIsReused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountingFragment fragment = new CountingFragment();
        fragment.cached = true;
        // Marked visible before being added, so the load runs as soon as the fragment is added.
        fragment.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(1, fragment.loads);
        View first = fragment.getView();

        // With caching on, detaching and attaching gives back the same root view, with initView
        // still at one call and no second load.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertSame(first, fragment.getView());
        assertEquals(1, fragment.inits);
        assertEquals(1, fragment.loads);
    }
}
