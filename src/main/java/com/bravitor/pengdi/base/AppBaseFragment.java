package com.bravitor.pengdi.base;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvezo.PausedHandler;
import com.obvezo.lib.core.base.BaseFragment;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.eventbus.EventBus;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.obvezo.lib.core.utils.Toost;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.utils.ToolBarUtils;

/**
 * Base page. Once per instance (onCreate): handler, presenter created and attached, EventBus
 * registration, initData. Per view: the frame (toolbar, status-bar view and shadow, loading,
 * error and empty views around the getContentView() body), ButterKnife binding of the body, the
 * initial status, then initView with the frame root. The handler holds its work while the page is
 * paused; presenter and EventBus last until onDestroy.
 */
public abstract class AppBaseFragment<V extends AppBaseView, T extends AppBaseFragmentPresenter<V>> extends BaseFragment<V, T> {

    protected LifecycleProvider<FragmentEvent> mLifecycleProvider = this;
    protected LayoutInflater mInflater;
    /**
     * Created by the first switchStatus(STATUS_ERROR) of each view.
     */
    protected View mErrorView;
    /**
     * Set by setEmptyView, or created by the first switchStatus(STATUS_EMPTY) of each view.
     */
    protected View mEmptyView;

    private PausedHandler mHandler;
    private Unbinder mUnbinder;
    private ViewGroup mRootView;
    private FrameLayout mContainer;
    private View mContentView;
    private View mLoadingView;
    /**
     * Found while the container holds only this page's views, before child pages (e.g. the meal
     * pages in a ViewPager) add stubs with the same ids.
     */
    private ViewStub mLoadingStub;
    private ViewStub mErrorStub;
    private View mToolBarShadow;
    private View mStatusBar;
    private Toolbar mToolBar;
    private ProcessDialog mProcessDialog;

    protected abstract int getContentView();

    /**
     * The status shown when the view is created; null shows the content as is.
     */
    protected abstract Status getCurrentStatus();

    protected abstract String getPageTitle();

    /**
     * Once per instance, after the presenter is attached and before the first initView.
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * On every view creation, after binding. view is the page's root ViewGroup.
     */
    protected abstract void initView(View view);

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held until the first onResume; plain messages go to processMessage.
        mHandler = new PausedHandler() {
            @Override
            protected void processMessage(Message msg) {
                AppBaseFragment.this.processMessage(msg);
            }
        };
        mHandler.pause();
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.onAttach((V) this);
        }
        EventBus.bus().register(this);
        initData(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mRootView = (ViewGroup) inflater.inflate(R.layout.base_fragment, container, false);
        mContainer = mRootView.findViewById(R.id.base_content);
        mLoadingStub = mContainer.findViewById(R.id.base_stub_loading);
        mErrorStub = mContainer.findViewById(R.id.base_stub_error);
        mToolBarShadow = mRootView.findViewById(R.id.base_tool_bar_shadow);
        mContentView = inflater.inflate(getContentView(), mContainer, false);
        mContainer.addView(mContentView, 0);
        mToolBar = null;
        mStatusBar = null;
        mLoadingView = null;
        mErrorView = null;
        mEmptyView = null;
        mUnbinder = ButterKnife.bind(this, mContentView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Status status = getCurrentStatus();
        if (status != null) {
            switchStatus(status);
        }
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.resume();
    }

    @Override
    public void onPause() {
        mHandler.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        EventBus.bus().unregister(this);
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        dismissProcessDialog();
        super.onDestroy();
    }

    public PausedHandler getHandler() {
        return mHandler;
    }

    /**
     * Plain messages sent through getHandler(), on the main thread while the page is resumed.
     */
    protected void processMessage(Message msg) {
    }

    /**
     * Does nothing here; subclasses re-declare it with @Subscribe to receive events.
     */
    public void onNotify(EventBusEvent event) {
    }

    public void setLoadingIndicator(boolean loading) {
        if (loading) {
            showProcessDialog();
        } else {
            dismissProcessDialog();
        }
    }

    /**
     * Shows exactly one of content, loading, error or empty. The content is made INVISIBLE, not
     * GONE, so that it keeps its layout (a ViewPager inside still creates its pages).
     */
    protected void switchStatus(Status status) {
        mContentView.setVisibility(status == Status.STATUS_NORMAL ? View.VISIBLE : View.INVISIBLE);
        if (status == Status.STATUS_LOADING && mLoadingView == null) {
            mLoadingView = mLoadingStub.inflate();
        }
        if (status == Status.STATUS_ERROR && mErrorView == null) {
            mErrorView = mErrorStub.inflate();
        }
        if (status == Status.STATUS_EMPTY) {
            if (mEmptyView == null) {
                mEmptyView = ToolBarUtils.getEmptyView(mInflater, mContainer, "暂无数据");
            }
            if (mEmptyView.getParent() == null) {
                mContainer.addView(mEmptyView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        setShown(mLoadingView, status == Status.STATUS_LOADING);
        setShown(mErrorView, status == Status.STATUS_ERROR);
        setShown(mEmptyView, status == Status.STATUS_EMPTY);
    }

    /**
     * The view that switchStatus(STATUS_EMPTY) shows from now on.
     */
    protected void setEmptyView(View emptyView) {
        if (mEmptyView != null && mEmptyView.getParent() == mContainer) {
            mContainer.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
    }

    /**
     * Shows the toolbar with the title and a close control that finishes the activity.
     */
    protected void requestBaseInit(String title) {
        Toolbar toolBar = getToolBar();
        toolBar.setTitle(title);
        toolBar.setTitleTextColor(ContextCompat.getColor(toolBar.getContext(), R.color.text_dark));
        toolBar.setNavigationIcon(R.drawable.base_ic_close);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * The page toolbar, shown from the first call on.
     */
    protected Toolbar getToolBar() {
        inflateToolBar();
        return mToolBar;
    }

    /**
     * The shadow under the toolbar, GONE until a caller shows it.
     */
    protected View getToolBarShadow() {
        return mToolBarShadow;
    }

    /**
     * The view above the toolbar; it has the status bar's height when the window draws behind a
     * translucent status bar, and none otherwise.
     */
    protected View getStatusBar() {
        inflateToolBar();
        return mStatusBar;
    }

    protected void showProcessDialog() {
        if (mProcessDialog == null) {
            mProcessDialog = ProcessDialog.create(getActivity());
        }
        if (!mProcessDialog.isShowing()) {
            mProcessDialog.show();
        }
    }

    /**
     * Does nothing when no dialog is showing.
     */
    protected void dismissProcessDialog() {
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
    }

    protected void toastMsg(String msg) {
        Toost.message(msg);
    }

    private void inflateToolBar() {
        if (mToolBar != null) {
            return;
        }
        View bar = ((ViewStub) mRootView.findViewById(R.id.base_stub_tool_bar)).inflate();
        mToolBar = bar.findViewById(R.id.base_tool_bar);
        mStatusBar = bar.findViewById(R.id.base_status_bar);
        Window window = getActivity().getWindow();
        boolean translucent = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (translucent && id != 0) {
            mStatusBar.getLayoutParams().height = getResources().getDimensionPixelSize(id);
        }
    }

    private static void setShown(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
