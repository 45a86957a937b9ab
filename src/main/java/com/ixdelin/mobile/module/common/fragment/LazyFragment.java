/*
 * Coordinates setUserVisibleHint, onCreateView, onPause and onResume so that dispatchLazyLoad runs
 * loadData once when the fragment is both visible and has a view, and runs onDataLoaded on later
 * reshows. The flags needsFirstLoad, lazyLoaded, visibleToUser and viewCreated are shared by all
 * these callbacks. isViewCached decides whether the inflated view survives onDestroyView.
 */
package com.ixdelin.mobile.module.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载的fragment： 视图已创建且对用户可见时才加载数据，首次调用loadData，之后重新显示时调用onDataLoaded
 */
public abstract class LazyFragment extends BaseFragment {

    // 是否首次加载数据
    private boolean needsFirstLoad = true;
    // 是否加载完毕
    private boolean lazyLoaded = false;
    // 是否可显示
    private boolean visibleToUser;
    // 是否已经创建视图
    private boolean viewCreated;
    // 缓存页面view
    private View rootView;
    // 用来标记是否经过了onPause
    private boolean wasPaused = false;

    /**
     * 触发加载数据
     */
    private void dispatchLazyLoad() {
        // Trace: a true hint before the view exists does nothing, and onCreateView then calls
        // loadData. lazyLoaded is still false after loadData, so the next dispatch while visible
        // calls onDataLoaded once. After that, further dispatches do nothing until hiding or
        // onPause clears lazyLoaded.
        if (visibleToUser && viewCreated) {
            if (needsFirstLoad) {
                // 加载数据
                loadData();
                needsFirstLoad = false;
            } else {
                // 非首次加载， 重新显示的时候 执行这个
                if (!lazyLoaded) {
                    onDataLoaded();
                    lazyLoaded = true;
                }
            }
        } else if (!visibleToUser) {
            lazyLoaded = false;
        }
    }

    /**
     * 初始化view
     */
    public abstract void initView(View rootView);

    /**
     * 获取根layout
     */
    public abstract int getLayoutId();

    /**
     * 加载数据
     */
    public abstract void loadData();

    public void onDataLoaded() {
    }

    /**
     * 是否缓存view
     */
    public abstract boolean isViewCached();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (isViewCached()) {
            if (rootView == null) {
                rootView = inflater.inflate(getLayoutId(), container, false);
                viewCreated = true;
                initView(rootView);
                // 初始化加载数据
                dispatchLazyLoad();
            }
            view = rootView;
        } else {
            view = inflater.inflate(getLayoutId(), container, false);
            viewCreated = true;
            initView(view);
            dispatchLazyLoad();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cached root view is detached from its old container so the next onCreateView can
        // return the same view, because an Android view can have only one parent.
        if (isViewCached()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            // Without caching, the next view gets a fresh loadData, but only after the fragment is
            // marked visible again.
            visibleToUser = false;
            viewCreated = false;
            needsFirstLoad = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lazyLoaded = false;
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 用来标记，如果FragmentLazy离开了，重新加载
        if (wasPaused) {
            dispatchLazyLoad();
            wasPaused = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        dispatchLazyLoad();
    }
}
