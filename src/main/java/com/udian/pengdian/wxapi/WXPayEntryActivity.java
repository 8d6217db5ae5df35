/*
 * An entry activity that receives the pay SDK's callback intents, hands each to IWXAPI with itself
 * as the handler, and relays the response to the rest of the app before closing.
 */
package com.udian.pengdian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvezo.lib.core.eventbus.EventBus;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravitor.pengdi.module.common.pay.PayConfig;

/**
 * WeChat calls this activity with the pay result. The result goes on to the pay pages as event 400.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, PayConfig.WECHAT_PAY_APPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest callback, not the one
        // that started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The BaseResp travels as the event payload; the activity closes after each response.
        EventBus.bus().post(new EventBusEvent(400, resp));
        finish();
    }
}
