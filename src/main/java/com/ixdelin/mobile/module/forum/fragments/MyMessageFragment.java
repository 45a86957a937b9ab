/*
 * Shows the user's messages in a ListView backed by one list that the adapter shares. loadData and
 * deleteMessage both use adapter, so initView must have run first. A successful load replaces the
 * whole list, and a deletion removes its entry only after the server confirms it. Failures show a
 * toast only while the fragment still has an activity.
 */
package com.ixdelin.mobile.module.forum.fragments;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.fragment.LazyFragment;
import com.ixdelin.mobile.module.common.utils.ToastUtils;
import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.MyMessageAdapter;
import com.ixdelin.mobile.module.forum.api.ForumApi;
import com.ixdelin.mobile.module.forum.models.MyMessage;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

/**
 * The signed-in user's messages, loaded through ForumApi when the page is first shown.
 */
public class MyMessageFragment extends LazyFragment {

    /**
     * Final and shared by reference with the adapter, so its contents are changed in place and
     * then announced with notifyDataSetChanged.
     */
    private final ArrayList<MyMessage> messages = new ArrayList<>();
    private MyMessageAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.mforum_fragment_my_message;
    }

    @Override
    public boolean isViewCached() {
        return false;
    }

    @Override
    public void initView(View rootView) {
        adapter = new MyMessageAdapter(this, messages);
        ((ListView) rootView.findViewById(R.id.my_message_list)).setAdapter(adapter);
    }

    @Override
    public void loadData() {
        ForumApi.getInstance().getMyMessages(new ForumApi.ForumApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                try {
                    MyMessage[] loaded = new Gson().fromJson(result.string(), MyMessage[].class);
                    // Clearing first makes a reload replace the earlier entries rather than append
                    // to them.
                    messages.clear();
                    messages.addAll(Arrays.asList(loaded));
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A parse failure reuses onError and shows the same load-failed toast.
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The reply can arrive after the fragment has been detached; this check skips the
                // toast when there is no activity to show it.
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), R.string.activity_my_message_load_failed);
                }
            }
        });
    }

    /**
     * Deletes the message at position through ForumApi, then from the list.
     */
    public void deleteMessage(int position) {
        // The message object is captured rather than its index, so remove(message) deletes the
        // right entry even if positions shift before the reply.
        final MyMessage message = messages.get(position);
        ForumApi.getInstance().deleteMessage(message.getId(), new ForumApi.ForumApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                messages.remove(message);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable) {
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), R.string.activity_my_message_delete_failed);
                }
            }
        });
    }
}
