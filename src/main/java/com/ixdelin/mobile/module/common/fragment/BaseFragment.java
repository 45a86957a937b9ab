/*
 * Base fragment offering a network check that shows a connection-error toast, either on every
 * failed check or only once per fragment instance, plus two empty hooks that subclasses may
 * override.
 */
package com.ixdelin.mobile.module.common.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.utils.NetworkUtils;
import com.ixdelin.mobile.module.common.utils.ToastUtils;

public class BaseFragment extends Fragment {

    /**
     * Set on the first failed non-forced check; this class never clears it, so later non-forced
     * failures stay silent.
     */
    protected boolean networkErrorShown;

    public void onVisibilityChanged(boolean visible) {
    }

    public void onVisible() {
    }

    /**
     * Returns true when connected, and also when the fragment has no activity, since no check can
     * be made then.
     */
    protected boolean checkNetwork(boolean alwaysShow) {
        FragmentActivity activity = getActivity();
        if (activity != null && !NetworkUtils.isNetworkConnected(activity)) {
            if (alwaysShow) {
                ToastUtils.showToast(activity, activity.getResources().getString(R.string.mcommon_error_net));
            } else {
                if (!networkErrorShown) {
                    networkErrorShown = true;
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.mcommon_error_net));
                }
            }
            return false;
        }
        return true;
    }

    protected boolean checkNetworkDefault() {
        return checkNetwork(false);
    }
}
