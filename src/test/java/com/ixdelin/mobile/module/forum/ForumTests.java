/*
 * Test helpers for the forum module: they write a signed-in session into shared preferences, build
 * models from JSON with Gson, and put an adapter into a RecyclerView or ListView set as the
 * activity's content view. Each of those views is laid out at once, so its rows exist before a
 * test reads them with row and text; nextStarted then gives the activities the app asked to start.
 */
package com.ixdelin.mobile.module.forum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.utils.UserSession;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the forum tests: signing in, models from JSON, adapters in their host views.
 */
final class ForumTests {

    private ForumTests() {
    }

    /** Signs in as the user with this id; the token is "t-" + id. */
    static void signIn(String id) {
        // commit writes synchronously, so the session is stored before signIn returns.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserSession.PREFS, Context.MODE_PRIVATE).edit()
                .putString(UserSession.KEY_USER_ID, id).putString(UserSession.KEY_NICKNAME, "me")
                .putString(UserSession.KEY_TOKEN, "t-" + id).commit();
    }

    static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    static RecyclerView recycler(Activity activity, RecyclerView.Adapter adapter) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(adapter);
        activity.setContentView(view);
        layout(view);
        return view;
    }

    /**
     * Runs the main looper's pending work first, then measures and lays out at a fixed 1080 by
     * 8000 px with EXACTLY specs, so the list creates and binds the rows that fit in that height.
     */
    static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
    }

    static ListView list(Activity activity, ListAdapter adapter) {
        ListView view = new ListView(activity);
        view.setAdapter(adapter);
        activity.setContentView(view);
        layout(view);
        return view;
    }

    static View row(RecyclerView view, int position) {
        // Throws NullPointerException when no holder is bound at that position, for example a row
        // below the 8000 px laid out by layout.
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        // A row without a view of that id gives a NullPointerException; a view that is not a
        // TextView gives a ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Intent nextStarted() {
        // Each call takes one intent off Robolectric's queue of started activities, so repeated
        // calls walk the starts in order and give null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
