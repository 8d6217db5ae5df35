/*
 * Shows one apartment record and lets the user edit it. The screen has a read-only card and an
 * input card, and resetView picks which one is visible; show_modified opens the input card
 * prefilled from the held apartment. Room types are fetched on demand and picked in a selector
 * dialog, and the people count is checked before submitting. A successful submit returns the saved
 * apartment through showApartmentSuccess, which stores it and brings back the read card. A load
 * failure shows the error page, with tap-to-retry, only while no apartment is held.
 */
package com.bravitor.pengdi.module.apartment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvezo.lib.core.base.Status;
import com.obvezo.lib.core.utils.UIUtil;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.utils.AndroidUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.Apartment;
import com.bravitor.pengdi.utils.ToolBarUtils;
import com.bravitor.pengdi.view.dialog.ItemSelectorDialog;

import java.util.ArrayList;
import java.util.List;

public class ApartmentFragment extends AppBaseFragment<ApartmentContract.IApartmentView, ApartmentContract.IApartmentPresenter> implements ApartmentContract.IApartmentView {

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.show_room)
    TextView mShowRoom;
    @BindView(R.id.input_room)
    TextView mInputRoom;

    @BindView(R.id.show_people)
    TextView mShowPeople;
    @BindView(R.id.input_people)
    EditText mInputPeople;

    @BindView(R.id.input_desc)
    EditText mInputDesc;
    @BindView(R.id.show_desc)
    TextView mShowDesc;

    @BindView(R.id.input_divider)
    View mInputDivider;

    @BindView(R.id.show_layout)
    CardView mShowLayout;
    @BindView(R.id.input_layout)
    CardView mInputLayout;

    /**
     * Last room-type list received; the selector's item click reads the chosen entry from here by
     * position, so it must match the list the dialog shows.
     */
    private List<String> mApartmentTypes = new ArrayList<>();
    /**
     * Apartment last returned by the server; it is null until the first successful load and
     * decides whether initView fetches again.
     */
    private Apartment mApartment;

    /**
     * Room type to submit, seeded from the held apartment when editing starts or set from the
     * selector; while it is null, submit is refused.
     */
    private String mRoomType;

    /**
     * One instance is reused across submits, so its fields keep earlier values until overwritten.
     */
    private ApartmentCondition mCondition = new ApartmentCondition();

    public ApartmentFragment() {
    }

    /**
     * Reports the loading status; the page leaves it through switchStatus once data or an error
     * arrives.
     */
    @Override
    protected Status getCurrentStatus() {
        return Status.STATUS_LOADING;
    }

    @Override
    protected int getContentView() {
        return R.layout.module_apartment_mian_ui;
    }

    @Override
    protected ApartmentContract.IApartmentPresenter initPresenter() {
        return new ApartmentPresenter(mLifecycleProvider, getHandler());

    }

    @Override
    protected String getPageTitle() {
        return "公寓信息";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Log.d("lgq", "initData: ");
    }

    @Override
    protected void initView(View view) {
        Log.d("lgq", "initView: ");

        UIUtil.requestStatusBarLight(this, true);
        getToolBarShadow().setVisibility(View.VISIBLE);
        Toolbar toolBar = getToolBar();
        getStatusBar().setBackgroundResource(R.color.colorPrimary);
        toolBar.setBackgroundResource(R.color.colorPrimary);
        TextView title = UIUtil.setCenterTitle(toolBar, getPageTitle());
        ToolBarUtils.updateTitleText(title);

        mRefreshLayout.setColorSchemeResources(R.color.main_color_normal);
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });


        // Fetch only when nothing is held yet; a recreated view reuses the apartment already
        // loaded by this fragment and leaves the loading state at once.
        if (mApartment == null) {
            mPresenter.getApartment();
        } else {
            switchStatus(Status.STATUS_NORMAL);
        }
        // Runs on both paths: with null it shows the empty input card while loading, otherwise the
        // read card for the held apartment.
        resetView(mApartment);
    }

    /**
     * A non-null argument shows the read card, and every such caller passes the held mApartment,
     * which is where the fields are read from. Null shows the input card and, if an apartment is
     * held, prefills it and seeds mRoomType from its type so an unchanged type can be resubmitted.
     */
    private void resetView(Apartment apartment) {


        if (apartment != null) {
            mShowLayout.setVisibility(View.VISIBLE);
            mInputLayout.setVisibility(View.GONE);
            mShowRoom.setText(mApartment.apartmentType);
            // Appending an empty string turns the int count into text, so 3 becomes "3".
            mShowPeople.setText(mApartment.peopleNum + "");
            mShowDesc.setText(mApartment.desc);
        } else {
            mShowLayout.setVisibility(View.GONE);
            mInputLayout.setVisibility(View.VISIBLE);
            if (mApartment != null) {
                mRoomType = mApartment.apartmentType;
                // An empty type shows a prompt instead of a blank field.
                if (TextUtils.isEmpty(mApartment.apartmentType)) {
                    mInputRoom.setText("请选择房型");
                } else {
                    mInputRoom.setText(mApartment.apartmentType);
                }
                mInputPeople.setText(mApartment.peopleNum + "");
                mInputDesc.setText(mApartment.desc);
            }
        }
    }


    /**
     * Tapping the background hides the keyboard. The room field also hides it, then opens a
     * progress dialog and requests the types, whose answer arrives in showApartmentTypeSuccess or
     * showError.
     */
    @OnClick({R.id.main_layout, R.id.show_modified, R.id.input_submit, R.id.input_room})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_layout:
                AndroidUtils.hideInputMethod(getActivity(), mInputDesc);
                break;
            case R.id.show_modified:
                resetView(null);
                break;
            case R.id.input_submit:
                // Passes the held id when there is one, so the submit targets that record; with
                // nothing held, no id is added.
                submit(mApartment == null ? null : mApartment.id);
                break;
            case R.id.input_room:
                AndroidUtils.hideInputMethod(getActivity(), mInputDesc);
                showProcessDialog();
                mPresenter.getApartmentType();
                break;
            default:
                break;
        }
    }

    /**
     * Requires a chosen room type and a people field of 1 to 9 digits. The digit cap keeps
     * Integer.valueOf within int range, since 999999999 is below 2147483647, and it also rejects
     * empty, signed or spaced input.
     */
    private void submit(String id) {

        if (mRoomType == null) {
            toastMsg("请选择一个房型");
        } else if (!mInputPeople.getText().toString().matches("\\d{1,9}")) {
            toastMsg("请输入入住人数");
        } else {
            mCondition.apartmentType = mRoomType;
            mCondition.peopleNum = Integer.valueOf(mInputPeople.getText().toString());
            mCondition.desc = mInputDesc.getText().toString();
            // A null id leaves any id set by an earlier submit in the reused condition.
            if (id != null) {
                mCondition.id = id;
            }

            // The progress dialog is closed by showApartmentSuccess, showSuccess or showError.
            showProcessDialog();
            mPresenter.modifyApartment(mCondition);
        }
    }

    @Override
    public void showApartmentTypeSuccess(List<String> apartmentTypes) {
        dismissProcessDialog();

        // A null or empty list only produces a toast, and the stored list stays as it was.
        if (apartmentTypes != null && apartmentTypes.size() > 0) {
            mApartmentTypes = apartmentTypes;
            showSelectRoom(apartmentTypes);
        } else {
            toastMsg("暂无房型");
        }

    }

    private void showSelectRoom(List<String> apartmentTypes) {
        final ItemSelectorDialog dialog = new ItemSelectorDialog(getActivity(), apartmentTypes);
        dialog.setOnItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                dialog.dismiss();
                // The position indexes mApartmentTypes, which showApartmentTypeSuccess set to this
                // same list just before the dialog opened.
                String type = mApartmentTypes.get(position);
                mInputRoom.setText(type);
                mRoomType = type;
            }
        });
        dialog.setDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                // Marks the room field as selected once the dialog closes, whether or not an item
                // was picked.
                mInputRoom.setSelected(true);
            }
        });
        dialog.show();
    }

    /**
     * Serves both the initial load and a successful submit: it stores the apartment, leaves the
     * loading state and returns to the read card.
     */
    @Override
    public void showApartmentSuccess(Apartment apartment) {
        dismissProcessDialog();
        mApartment = apartment;
        switchStatus(Status.STATUS_NORMAL);
        resetView(apartment);
    }

    @Override
    public void showApartmentError(String cause) {
        // Only a failure with nothing held replaces the page with the error view; if an apartment
        // is already shown, the failure is dropped. Tapping the error view goes back to loading
        // and fetches again.
        if (mApartment == null) {
            switchStatus(Status.STATUS_ERROR);
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchStatus(Status.STATUS_LOADING);
                    mPresenter.getApartment();
                }
            });
        }
    }

    @Override
    public void showSuccess(String msg) {
        // After a successful submit this runs after showApartmentSuccess, which has already
        // dismissed the dialog.
        dismissProcessDialog();
        toastMsg(msg);
    }

    @Override
    public void showError(String cause) {
        dismissProcessDialog();
        toastMsg(cause);
    }


}
