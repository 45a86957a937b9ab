/*
 * Sends forum requests for boards, posts and messages through one shared OkHttpClient. Each public
 * method names an endpoint path and passes its form fields to post as alternating name and value
 * strings. post builds the form, adds the session token header, enqueues the call and delivers the
 * result on the main looper. An invalid URL, a transport failure and a non-2xx reply all reach the
 * callback's onError.
 */
package com.ixdelin.mobile.module.forum.api;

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
 * The forum's backend client: posts form fields to the api_base_url meta-data's address with the
 * session token, and hands every reply to the main thread; a non-2xx reply or an IO error is an
 * error.
 */
public class ForumApi {

    private static final ForumApi INSTANCE = new ForumApi();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both methods run on the main thread, so implementations may update views directly.
     */
    public interface ForumApiCallback<T> {
        void onSuccess(T result);

        void onError(Throwable throwable);
    }

    public static ForumApi getInstance() {
        return INSTANCE;
    }

    public void getBoard(String boardId, ForumApiCallback<ResponseBody> callback) {
        post("forum/board/get", callback, "boardId", boardId);
    }

    public void followBoard(String boardId, ForumApiCallback<ResponseBody> callback) {
        post("forum/board/follow", callback, "boardId", boardId);
    }

    public void checkBoardAttention(String boardId, ForumApiCallback<ResponseBody> callback) {
        post("forum/board/attention", callback, "boardId", boardId);
    }

    public void updatePost(String postId, String data, ForumApiCallback<ResponseBody> callback) {
        post("forum/post/update", callback, "postId", postId, "data", data);
    }

    public void deletePost(String postId, ForumApiCallback<ResponseBody> callback) {
        post("forum/post/delete", callback, "postId", postId);
    }

    /**
     * No fields are passed, so the form body is empty while the token header is still sent.
     */
    public void getMyMessages(ForumApiCallback<ResponseBody> callback) {
        post("forum/message/list", callback);
    }

    public void deleteMessage(String messageId, ForumApiCallback<ResponseBody> callback) {
        post("forum/message/delete", callback, "messageId", messageId);
    }

    private void post(String path, final ForumApiCallback<ResponseBody> callback, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are read in pairs, and i + 1 < length drops an odd trailing name: ("a", "1", "b")
        // sends only a=1. A null value is sent as an empty string.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        Context context = AppContext.getInstance();
        Bundle metaData = context.getApplicationInfo().metaData;
        // No default is used here, so missing meta-data or a missing key gives null, and the
        // concatenation then yields a URL starting with "null".
        String baseUrl = metaData == null ? null : metaData.getString("api_base_url");
        Request request;
        // OkHttp's url rejects a string that does not parse as an http or https URL by throwing
        // IllegalArgumentException; the catch turns that into onError and skips the call.
        try {
            request = new Request.Builder()
                    .url(baseUrl + path)
                    .header("token", UserSession.getInstance().getToken(context))
                    .post(form.build())
                    .build();
        } catch (IllegalArgumentException e) {
            deliverError(callback, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The original body is closed on every path. On success the callback gets a fully
                // read copy, so it can call string() on the main thread without network IO.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Only the status code goes into the message, for example "HTTP 404".
                        deliverError(callback, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // Read here, off the main thread; the callback gets a buffered copy.
                    final ResponseBody copy = ResponseBody.create(body.contentType(), body.bytes());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(copy);
                        }
                    });
                } catch (IOException e) {
                    deliverError(callback, e);
                }
            }
        });
    }

    /**
     * Posts to mainHandler even when called on the main thread, so onError always arrives
     * asynchronously, after post has returned.
     */
    private void deliverError(final ForumApiCallback<ResponseBody> callback, final Throwable throwable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(throwable);
            }
        });
    }
}
