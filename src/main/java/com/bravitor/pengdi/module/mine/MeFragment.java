/*
 * Builds the profile page: it styles the toolbar, adds a message button on the right, fills the
 * name and phone fields from the logged-in user that App holds, and sends taps on the info row and
 * the four record rows to their own pages through ActivityUtil. It has no presenter and no page
 * status, so nothing is fetched here; all shown data comes from the cached login user.
 */
package com.bravitor.pengdi.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvezo.lib.core.base.BasePresenter;
import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.utils.ActivityUtil;
import com.obvezo.lib.core.utils.UIUtil;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.User;
import com.bravitor.pengdi.module.message.MessageFragment;
import com.bravitor.pengdi.module.mine.catering.CateringRecordFragment;
import com.bravitor.pengdi.module.mine.charge.ChargeRecordFragment;
import com.bravitor.pengdi.module.mine.maintenance.MaintenanceRecordFragment;
import com.bravitor.pengdi.module.mine.queue.QueueFragment;
import com.bravitor.pengdi.module.mine.user.UserInfoFragment;
import com.bravitor.pengdi.utils.ToolBarUtils;

public class MeFragment extends AppBaseFragment {

    @BindView(R.id.name)
    TextView mUserName;
    @BindView(R.id.phone)
    TextView mUserPhone;

    private User mUser;

    @Override
    protected int getContentView() {
        return R.layout.module_me_main_ui;
    }

    @Override
    protected Status getCurrentStatus() {
        // Returns no status, while CateringRecordFragment returns STATUS_LOADING here.
        return null;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is created, and nothing in this class calls one.
        return null;
    }

    @Override
    protected String getPageTitle() {
        return "我的";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View parent) {
        UIUtil.requestStatusBarLight(this, true);
        getToolBarShadow().setVisibility(View.VISIBLE);
        Toolbar toolBar = getToolBar();
        getStatusBar().setBackgroundResource(R.color.colorPrimary);
        toolBar.setBackgroundResource(R.color.colorPrimary);
        // The title view returned by setCenterTitle is passed on so ToolBarUtils can restyle its
        // text.
        TextView tvTitle = UIUtil.setCenterTitle(toolBar, getPageTitle());
        ToolBarUtils.updateTitleText(tvTitle);
        // The returned icon view is the only handle to the new button, so its click listener is
        // attached right away.
        ImageView message = ToolBarUtils.addBtn2ToolbarRight(toolBar, R.drawable.ic_mine_messages);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(MeFragment.this, MessageFragment.class);
            }
        });

        // The user is read once, when the view is built; if nobody is logged in, the name and
        // phone views keep what the layout gives them.
        mUser = App.getInstance().getLoginUser();
        if (mUser != null) {
            mUserName.setText(mUser.name);
            mUserPhone.setText(mUser.phoneNum);
        }
    }

    /**
     * One handler serves all five rows; only the listed ids reach it, so the default branch does
     * nothing.
     */
    @OnClick({R.id.info, R.id.item_row, R.id.item_charger, R.id.item_maintanence, R.id.item_take_food})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info:
                // Only the info page is started with a request code, 10, so its result comes back
                // through onActivityResult.
                ActivityUtil.startActivity(this, UserInfoFragment.class, 10);
                break;
            case R.id.item_charger:
                ActivityUtil.startActivity(this, ChargeRecordFragment.class);
                break;
            case R.id.item_take_food:
                ActivityUtil.startActivity(this, CateringRecordFragment.class);
                break;
            case R.id.item_row:
                ActivityUtil.startActivity(this, QueueFragment.class);
                break;
            case R.id.item_maintanence:
                ActivityUtil.startActivity(this, MaintenanceRecordFragment.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including request code 10, goes to the base class with no further handling
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
