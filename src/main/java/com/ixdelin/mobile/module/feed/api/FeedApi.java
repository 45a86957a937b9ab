/*
 * Sends feed actions to the backend through one shared OkHttpClient: liking and unliking posts and
 * comments, deleting a comment, and following and unfollowing users. Every public method passes an
 * endpoint path and one id to post. post builds the URL from the api_base_url meta-data plus that
 * path, adds the session token header and an "id" form field, and enqueues the call. OkHttp
 * reports back on its own thread, so both success and failure are reposted to the main looper
 * through mainHandler, where callbacks may touch views.
 */
package com.ixdelin.mobile.module.feed.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixdelin.mobile.module.common.AppContext;
import com.ixdelin.mobile.module.common.utils.UserSession;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The feed's backend client: likes, comments and follows. Each call posts the id as a form field
 * to api_base_url (the application's meta-data) with the session token, and answers on the main
 * thread; a non-2xx reply or an IO error is a failure.
 */
public class FeedApi {

    /**
     * One instance per process, returned by getInstance, so all callers share the same client and
     * its connection pool.
     */
    private static final FeedApi INSTANCE = new FeedApi();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FeedApi getInstance() {
        return INSTANCE;
    }

    /**
     * Both methods are invoked on the main thread through mainHandler.
     */
    public interface FeedCallback<T> {
        void onSuccess(T result);

        void onFailure(Throwable error);
    }

    public void likePost(String postId, FeedCallback<ResponseBody> callback) {
        post("feed/likePost", postId, callback);
    }

    public void unlikePost(String postId, FeedCallback<ResponseBody> callback) {
        post("feed/unlikePost", postId, callback);
    }

    public void likeComment(String commentId, FeedCallback<ResponseBody> callback) {
        post("feed/likeComment", commentId, callback);
    }

    public void unlikeComment(String commentId, FeedCallback<ResponseBody> callback) {
        post("feed/unlikeComment", commentId, callback);
    }

    public void deleteComment(String commentId, FeedCallback<ResponseBody> callback) {
        post("feed/deleteComment", commentId, callback);
    }

    public void followUser(String userId, FeedCallback<ResponseBody> callback) {
        post("feed/followUser", userId, callback);
    }

    public void unfollowUser(String userId, FeedCallback<ResponseBody> callback) {
        post("feed/unfollowUser", userId, callback);
    }

    private void post(String path, String id, final FeedCallback<ResponseBody> callback) {
        Context context = AppContext.getInstance();
        Bundle metaData = context.getApplicationInfo().metaData;
        // Missing meta-data or a missing key gives an empty base, so the request URL is then the
        // bare path.
        String baseUrl = metaData != null ? metaData.getString("api_base_url", "") : "";
        Request request = new Request.Builder().url(baseUrl + path)
                .header("token", UserSession.getInstance().getToken(context))
                .post(new FormBody.Builder().add("id", String.valueOf(id)).build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the original body on every path, including the early
                // return for a non-2xx reply.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        fail(callback, new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    // read here, off the main thread; the callback gets the bytes already read
                    final ResponseBody result = ResponseBody.create(body.contentType(), body.bytes());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (IOException e) {
                    fail(callback, e);
                }
            }
        });
    }

    /**
     * Reposts the failure to the main looper so onFailure runs on the same thread as onSuccess.
     */
    private void fail(final FeedCallback<ResponseBody> callback, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }
}
