/*
 * Loads one board by the id in the intent and keeps the parsed Board for getBoard. A failed
 * request and an unparsable body both close the screen.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.Board;

import okhttp3.ResponseBody;

/**
 * A board's posts page; receives "intent_key_board_id" and loads that board through ForumApi.
 */
public class BoardActivity extends Activity {

    private Board board;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is asynchronous, so board is still null when onCreate returns and is set
        // only when onSuccess parses the reply on the main thread.
        ForumApi.getInstance().getBoard(getIntent().getStringExtra("intent_key_board_id"),
                new ForumApi.ForumApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody result) {
                        try {
                            board = new Gson().fromJson(result.string(), Board.class);
                        } catch (Exception e) {
                            // Parse failures reuse onError, so a bad body ends in finish just as a
                            // failed request does.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        finish();
                    }
                });
    }

    /**
     * The board this page shows, null until it has loaded.
     */
    public Board getBoard() {
        return board;
    }
}
