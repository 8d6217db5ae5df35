/*
 * Declares the charging endpoints: site and fee lookup, order reservation, cancellation, payment,
 * listing, and the start and end of a charging session. Read calls use GET with the user id and
 * filters as query parameters, while calls that change an order POST a body object. Two methods
 * share the charging/order/list path and differ only in their query parameters and in whether one
 * order or a list is parsed.
 */
package com.bravitor.pengdi.network.api;

import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.ChargeFee;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.bean.apibean.Payment;
import com.bravitor.pengdi.bean.apibean.SiteCharge;
import com.bravitor.pengdi.network.body.charge.CancelBody;
import com.bravitor.pengdi.network.body.charge.ChargeBody;
import com.bravitor.pengdi.network.body.charge.ReserveBody;
import com.bravitor.pengdi.network.body.pay.PayBody;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ChargeApi {
    @GET("charging/site/list")
    Observable<ApiResult<List<SiteCharge>>> getSites(@Query("userId") String userId);

    @GET("charging/fee")
    Observable<ApiResult<List<ChargeFee>>> fee(@Query("siteId") String siteId, @Query("userId") String userId);

    /**
     * Shares its path with orderList but filters by orderStatus, and is typed to parse a single
     * ChargeOrder rather than a list.
     */
    @GET("charging/order/list")
    Observable<ApiResult<ChargeOrder>> checkUppaidOrder(@Query("orderStatus") int orderStatus, @Query("userId") String userId);

    @POST("charging/order/reserve")
    Observable<ApiResult<ChargeOrder>> reserve(@Body ReserveBody body);

    /**
     * Typed as a raw ApiResult, so any data payload in the response is left untyped.
     */
    @POST("charging/order/cancel")
    Observable<ApiResult> cancelReservation(@Body CancelBody body);

    @POST("charging/order/pay")
    Observable<ApiResult<Payment>> chargePay(@Body PayBody body);

    @GET("charging/order/list")
    Observable<ApiResult<List<ChargeOrder>>> orderList(@Query("lastOrderTime") String lastOrderTime, @Query("userId") String userId, @Query("size") int size);

    @GET("charging/order")
    Observable<ApiResult<ChargeOrder>> order(@Query("orderId") String orderId, @Query("userId") String userId);

    /**
     * startCharging and endCharging post the same ChargeBody shape, so one body class serves both
     * calls.
     */
    @POST("charging/order/startCharging")
    Observable<ApiResult<ChargeOrder>> startCharging(@Body ChargeBody body);

    @POST("charging/order/endCharging")
    Observable<ApiResult<ChargeOrder>> endCharging(@Body ChargeBody body);

}
