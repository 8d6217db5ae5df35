package com.obvezo.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows one fragment per tag in a single container: the current one is shown and the others are
 * hidden, each created on first use and kept afterwards. Fragments are added under their tag, so
 * after recreation the fragment manager's restored copies are found again.
 */
public class TabManager {

    private static final String STATE_CURRENT_TAG = "tab_manager_current_tag";

    private final FragmentActivity mActivity;
    private final FragmentManager mManager;
    private final int mContainerId;
    private final Map<String, TabInfo> mTabs = new LinkedHashMap<>();
    private TabHost.OnTabChangeListener mListener;
    private String mCurrentTag;

    public TabManager(FragmentActivity activity, FragmentManager manager, int containerId) {
        mActivity = activity;
        mManager = manager;
        mContainerId = containerId;
    }

    public TabManager addTab(String tag, Class<? extends Fragment> fragmentClass, Bundle args) {
        mTabs.put(tag, new TabInfo(fragmentClass, args));
        return this;
    }

    public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        mListener = listener;
    }

    /**
     * Shows the fragment of this tag, creating it on first use, hides every other tab and tells
     * the listener.
     */
    public void changeTab(String tag) {
        TabInfo info = mTabs.get(tag);
        FragmentTransaction ft = mManager.beginTransaction();
        for (String other : mTabs.keySet()) {
            Fragment fragment = mManager.findFragmentByTag(other);
            if (!other.equals(tag) && fragment != null && !fragment.isHidden()) {
                ft.hide(fragment);
            }
        }
        Fragment fragment = mManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(mActivity, info.fragmentClass.getName(), info.args);
            ft.add(mContainerId, fragment, tag);
        } else {
            ft.show(fragment);
        }
        ft.commit();
        mCurrentTag = tag;
        if (mListener != null) {
            mListener.onTabChanged(tag);
        }
    }

    public String getCurrentTag() {
        return mCurrentTag;
    }

    public void restoreState(Bundle savedInstanceState) {
        changeTab(savedInstanceState.getString(STATE_CURRENT_TAG));
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_CURRENT_TAG, mCurrentTag);
    }

    private static class TabInfo {
        final Class<? extends Fragment> fragmentClass;
        final Bundle args;

        TabInfo(Class<? extends Fragment> fragmentClass, Bundle args) {
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }
}
