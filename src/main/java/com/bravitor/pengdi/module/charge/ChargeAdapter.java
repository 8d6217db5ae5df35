/*
 * Binds a list of charging sites and charge orders to a RecyclerView, choosing one of several row
 * layouts and binders by each item's type. convert sends each item to a per-state binder that
 * fills in text and registers child click listeners. The queuing, reserved and charging rows also
 * start a one-second Rx ticker that rewrites a time label. There is one Disposable per kind of
 * ticker, and each is disposed before it is restarted, so only the most recently bound row of each
 * kind keeps ticking. Every ticker ends when the fragment's view is destroyed, or when its public
 * disposable* method is called.
 */
package com.bravitor.pengdi.module.charge;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.widget.TextView;

import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.obvezo.lib.recyclerview.BaseViewHolder;
import com.obvezo.utils.AndroidUtils;
import com.obvezo.view.recyclerView.flexibledivider.DrawableDivider;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.base.AppBaseFragment;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.bean.apibean.SiteCharge;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChargeAdapter extends BaseRecyclerViewAdapter<SiteCharge> implements DrawableDivider.DrawableProvider {

    /**
     * Maps each item type to its row layout and is handed to the base adapter. Cancelled and
     * completed items share the normal layout, and unpaid items use the completed layout.
     */
    private static SparseIntArray map = new SparseIntArray();

    static {
        map.put(SiteCharge.TYPE_CANCEL, R.layout.charge_item_station_normal);
        map.put(SiteCharge.TYPE_QUEUING, R.layout.charge_item_station_queuing);
        map.put(SiteCharge.TYPE_SUCCESS, R.layout.charge_item_station_success);
        map.put(SiteCharge.TYPE_CHARGING, R.layout.charge_item_station_charging);
        map.put(SiteCharge.TYPE_UNPAID, R.layout.charge_item_station_completed);
        map.put(SiteCharge.TYPE_COMPLETED, R.layout.charge_item_station_normal);
    }

    /**
     * Held but not read anywhere in this adapter.
     */
    private AppBaseFragment mFragment;
    private Disposable mQueuingDisposable;
    private Disposable mCountdownDisposable;
    private Disposable mChargingDisposable;
    /**
     * Supplies bindUntilEvent, so every ticker stops at the fragment's DESTROY_VIEW event.
     */
    private LifecycleProvider<FragmentEvent> mProvider;
    /**
     * Seconds waited since the order's queueStartTime, recomputed from it on every bind.
     */
    private int queueElapsed;
    /**
     * Running charging duration in seconds, shared by every charging row. It is seeded from
     * chargingTimeCost and incremented once per tick.
     */
    private long time;

    /**
     * Passes the static layout map to the base adapter, so it can inflate the right row for each
     * item type before convert runs.
     */
    public ChargeAdapter(AppBaseFragment fragment, LifecycleProvider<FragmentEvent> provider, @NonNull List<SiteCharge> data) {
        super(map, data);
        mFragment = fragment;
        mProvider = provider;
    }

    /**
     * Chooses the binder by item type. Cancelled and completed both use setNormal, and a type with
     * no case is left unbound.
     */
    @Override
    protected void convert(BaseViewHolder holder, SiteCharge item) {
        int type = item.getItemType();
        switch (type) {
            case SiteCharge.TYPE_CANCEL:
                setNormal(holder, item);
                break;
            case SiteCharge.TYPE_QUEUING:
                setQueuing(holder, item);
                break;
            case SiteCharge.TYPE_SUCCESS:
                setSuccess(holder, item);
                break;
            case SiteCharge.TYPE_CHARGING:
                setCharging(holder, item);
                break;
            case SiteCharge.TYPE_UNPAID:
                setCompleted(holder, item);
                break;
            case SiteCharge.TYPE_COMPLETED:
                setNormal(holder, item);
        }
    }

    /**
     * Fills in a plain site row: service time, name, address, and total and free pile counts, with
     * "个" appended.
     */
    private void setNormal(BaseViewHolder holder, SiteCharge item) {
        holder.setOnClickListener(R.id.appoint, new BaseRecyclerViewAdapter.OnItemChildClickListener());
        holder.setOnClickListener(R.id.show_fee, new BaseRecyclerViewAdapter.OnItemChildClickListener());
        holder.setText(R.id.service_time, item.serverTime);
        holder.setText(R.id.station_name, item.name);
        holder.setText(R.id.address, item.siteAddress);
        holder.setText(R.id.plug_total_count, item.chargingPileNum + "个");
        holder.setText(R.id.plug_free_count, item.freePileNum + "个");
    }

    /**
     * Reads from item.chargeOrder, so a queuing item must carry a non-null order. The label is set
     * once immediately, and then again by the ticker.
     */
    private void setQueuing(BaseViewHolder holder, SiteCharge item) {
        ChargeOrder model = item.chargeOrder;
        holder.setText(R.id.station_name, "预约排队中：" + model.siteName);

        holder.setText(R.id.plug_total_count, item.chargingPileNum + "个");
        holder.setText(R.id.plug_free_count, item.freePileNum + "个");
        holder.setText(R.id.queue_count, model.queueIndex + "人");

        holder.setText(R.id.queue_time, ChargeUtil.getWaitingTime(model.queueStartTime));
        TextView view = holder.getView(R.id.queue_time);
        setQueuingTime(view, model.queueStartTime);

        holder.setOnClickListener(R.id.cancel_queue, new BaseRecyclerViewAdapter.OnItemChildClickListener());
    }

    /**
     * The elapsed time is computed once, and then counted up locally rather than being reread from
     * the clock. For example, if the queue started 90 s ago, the first tick, which fires at once
     * because the initial delay is 0, shows 90 s, and the counter then moves to 91.
     */
    private void setQueuingTime(final TextView view, long queueStartTime) {
        queueElapsed = (int) ((System.currentTimeMillis() - queueStartTime) / 1000);
        disposableQueue();
        mQueuingDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mProvider.<Long>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Shows the current value first and then increments it, so the displayed
                        // time trails the counter by one step.
                        view.setText(ChargeUtil.getWaitingTimeFromSeconds(queueElapsed));
                        queueElapsed++;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Public so the owner can stop the queue ticker. The null check covers the case where no
     * queuing row has been bound yet.
     */
    public void disposableQueue() {
        if (mQueuingDisposable != null && !mQueuingDisposable.isDisposed()) {
            mQueuingDisposable.dispose();
        }
    }

    /**
     * A reserved-order row. The countdown label is filled immediately with the waiting time and
     * then replaced on each tick by the countdown from reserveStartTime.
     */
    private void setSuccess(BaseViewHolder holder, SiteCharge item) {
        ChargeOrder model = item.chargeOrder;
        holder.setText(R.id.station_name, "预约成功：" + model.siteName);

        holder.setText(R.id.plug_lock_countdown, ChargeUtil.getWaitingTime(model.reserveStartTime));
        final TextView countdownView = holder.getView(R.id.plug_lock_countdown);
        setCountdownTime(countdownView, model.reserveStartTime);
        holder.setText(R.id.charge_plug_code, model.chargingPileNo);
        holder.setText(R.id.charge_plug_position, model.chargingPileDesc);
        holder.setText(R.id.charge_appointment_time, ChargeUtil.getReserveTime(model.reserveStartTime));
        holder.setText(R.id.address, item.siteAddress);
        holder.setOnClickListener(R.id.cancel_appointment, new BaseRecyclerViewAdapter.OnItemChildClickListener());
        holder.setOnClickListener(R.id.scan, new BaseRecyclerViewAdapter.OnItemChildClickListener());
        holder.setOnClickListener(R.id.show_fee, new BaseRecyclerViewAdapter.OnItemChildClickListener());
        holder.setOnClickListener(R.id.navi, new BaseRecyclerViewAdapter.OnItemChildClickListener());
    }

    /**
     * Each tick recomputes the countdown from the fixed reserveStartTime instead of keeping a
     * counter, so the shown value follows the wall clock even if ticks are delayed.
     */
    private void setCountdownTime(final TextView view, final long reserveStartTime) {
        disposableCountDown();
        mCountdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mProvider.<Long>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        view.setText(ChargeUtil.getCountDownTime(reserveStartTime));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Stops the reservation countdown. This is safe to call before any reserved row has been
     * bound, because of the null check.
     */
    public void disposableCountDown() {
        if (mCountdownDisposable != null && !mCountdownDisposable.isDisposed()) {
            mCountdownDisposable.dispose();
        }
    }

    /**
     * When chargingTimeCost is 0, the "starting charging" text is shown and no ticker is started.
     * Otherwise the duration is shown and counted up.
     */
    private void setCharging(BaseViewHolder holder, SiteCharge item) {
        ChargeOrder model = item.chargeOrder;
        holder.setText(R.id.station_name, "充电中：" + model.siteName);

        if(model.chargingTimeCost == 0){
            holder.setText(R.id.charge_time, "开启充电中...");
        }else{
            // chargingTimeCost is in seconds and is multiplied by 1000 to get the milliseconds
            // that getTime takes. For example, 125 becomes 125000.
            holder.setText(R.id.charge_time, ChargeUtil.getTime(model.chargingTimeCost * 1000, 0));
            TextView view = holder.getView(R.id.charge_time);
            setChargingTime(view, model.chargingTimeCost);
        }

        holder.setText(R.id.charge_fee, model.getRealPrice() + " 元");
        holder.setText(R.id.charge_start_time, ChargeUtil.getReserveTime(model.chargingStartTime));
        holder.setText(R.id.charge_plug_code, model.chargingPileNo);
        holder.setText(R.id.charge_plug_position, model.chargingPileDesc);

        holder.setOnClickListener(R.id.show_fee, new BaseRecyclerViewAdapter.OnItemChildClickListener());
        holder.setOnClickListener(R.id.cancel_charge, new BaseRecyclerViewAdapter.OnItemChildClickListener());
    }

    /**
     * The previous charging ticker is disposed before the shared time field is reseeded. This
     * keeps the old subscription from incrementing the new value.
     */
    private void setChargingTime(final TextView view, long chargingTimeCost) {
        disposableCharging();
        time = chargingTimeCost;
        mChargingDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mProvider.<Long>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        view.setText(ChargeUtil.getTime(time * 1000, 0));
                        time++;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Public stop for the charging-duration ticker, guarded against null and against an already
     * disposed subscription.
     */
    public void disposableCharging() {
        if (mChargingDisposable != null && !mChargingDisposable.isDisposed()) {
            mChargingDisposable.dispose();
        }
    }

    /**
     * A finished, unpaid order row. It shows the final duration and fee with no ticker, plus the
     * fee and pay click targets.
     */
    private void setCompleted(BaseViewHolder holder, SiteCharge item) {
        ChargeOrder model = item.chargeOrder;
        holder.setText(R.id.station_name, "充电完成：" + model.siteName);
        holder.setText(R.id.charge_time, ChargeUtil.getTime(model.chargingTimeCost*1000, 0));
        holder.setText(R.id.charge_fee, model.getRealPrice() + " 元");
        holder.setText(R.id.charge_start_time, ChargeUtil.getReserveTime(model.chargingStartTime));
        holder.setText(R.id.charge_plug_code, model.chargingPileNo);
        holder.setText(R.id.charge_plug_position, model.chargingPileDesc);
        holder.setOnClickListener(R.id.show_fee, new BaseRecyclerViewAdapter.OnItemChildClickListener());
        holder.setOnClickListener(R.id.pay, new BaseRecyclerViewAdapter.OnItemChildClickListener());
    }

    /**
     * Returns no divider drawable for any position.
     */
    @Override
    public Drawable dividerDrawable(int position, RecyclerView parent) {
        return null;
    }

    /**
     * Position 0 gets 8 dp, and every other position gets 6 dp. When mData is empty, every
     * position gets 8 dp.
     */
    @Override
    public int dividerSize(int position, RecyclerView parent) {
        return position != 0 && mData.size()!=0 ? AndroidUtils.dp2px(mContext, 6) :
                AndroidUtils.dp2px(mContext, 8);
    }
}
