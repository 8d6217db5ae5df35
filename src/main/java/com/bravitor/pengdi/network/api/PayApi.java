/*
 * Declares the payment-creation endpoints for diet orders and charging orders, each returning a
 * Payment wrapped in ApiResult.
 */
package com.bravitor.pengdi.network.api;

import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.Payment;
import com.bravitor.pengdi.network.body.catering.DietPayBody;
import com.bravitor.pengdi.network.body.pay.PayBody;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PayApi {
    @POST("diet/order")
    Observable<ApiResult<Payment>> dietOrder(@Body DietPayBody body);

    /**
     * Has the same path and body type as ChargeApi.chargePay, so either interface can create the
     * charging payment.
     */
    @POST("charging/order/pay")
    Observable<ApiResult<Payment>> createChargeOrder(@Body PayBody body);
}
