/*
 * Static helpers shared by the business tests. They create an AppCompatActivity, parse JSON lists
 * with Gson, and host an adapter in a RecyclerView or ViewPager set as the content view. Then they
 * lay the view out, read rows and texts, and pull the next intent the application recorded.
 */
package com.ixdelin.mobile.module.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The hosts the business tests run adapters in, models from JSON and the started intents.
 */
class Hosts {

    static Activity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * getParameterized builds List of the given class at run time, so one helper serves every
     * model type.
     */
    static <T> List<T> list(String json, Class<T> type) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    static RecyclerView recycler(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(view);
        view.setAdapter(adapter);
        layout(view);
        return view;
    }

    static ViewPager pager(Activity activity, PagerAdapter adapter) {
        ViewPager pager = new ViewPager(activity);
        // Keeps up to five pages on each side of the current one, so a test can reach later pages
        // through getChildAt without swiping.
        pager.setOffscreenPageLimit(5);
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        layout(pager);
        return pager;
    }

    /**
     * Runs two rounds of idle, measure and layout, giving work posted or layout requested in the
     * first round, such as a nested list, a chance to finish before assertions.
     */
    static void layout(View view) {
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 4000);
        }
    }

    static View row(RecyclerView view, int position) {
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A null target skips the component check, for view intents that have none. The result is null
     * when nothing was started, which PagersTest relies on.
     */
    static Intent started(Class<?> target) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (target != null) {
            org.junit.Assert.assertEquals(target.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }
}
