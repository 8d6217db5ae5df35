/*
 * Declares the maintenance endpoints: site lookup by coordinates, order history, available
 * reservation dates, the nearest order for a site, queue tickets, and reservation and
 * cancellation. It also holds a diet recommendation call under the diet/ path. Read calls use GET
 * with query parameters, while actions POST body objects.
 */
package com.bravitor.pengdi.network.api;

import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.AppointmentTime;
import com.bravitor.pengdi.bean.apibean.Diet;
import com.bravitor.pengdi.bean.apibean.Maintenance;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.bean.apibean.QueueRecord;
import com.bravitor.pengdi.bean.apibean.Ticket;
import com.bravitor.pengdi.network.body.maintenance.CancelBody;
import com.bravitor.pengdi.network.body.maintenance.RecommendDietBody;
import com.bravitor.pengdi.network.body.maintenance.ReserveBody;
import com.bravitor.pengdi.network.body.maintenance.TakeBody;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MaintenanceApi {
    /**
     * lat and lng are sent as strings, so the caller sets their textual format and precision.
     */
    @GET("maintenance/site/list")
    Observable<ApiResult<Maintenance>> maintenanceSite(@Query("lat") String lat, @Query("lng") String lng);

    /**
     * The size query key is filled from the pageSize parameter, and userId comes last here, unlike
     * in ChargeApi.orderList.
     */
    @GET("maintenance/order/list")
    Observable<ApiResult<List<MaintenanceOrder>>> records(@Query("lastOrderTime") String lastOrderTime, @Query("size") int pageSize, @Query("userId") String userId);

    @GET("maintenance/order/reserve/available_date")
    Observable<ApiResult<List<AppointmentTime>>> availableDate();

    @GET("maintenance/order/nearest")
    Observable<ApiResult<MaintenanceOrder>> nearestOrder(@Query("siteId") String siteId, @Query("userId") String userId);

    @GET("maintenance/ticket")
    Observable<ApiResult<QueueRecord>> ticket(@Query("userId") String userId);

    @POST("maintenance/order/reserve")
    Observable<ApiResult<MaintenanceOrder>> postReservation(@Body ReserveBody body);

    /**
     * Uses the maintenance CancelBody, which carries only orderId, not the charge CancelBody of
     * the same simple name.
     */
    @POST("maintenance/order/cancel")
    Observable<ApiResult> cancelReservation(@Body CancelBody body);

    @POST("maintenance/ticket/take")
    Observable<ApiResult<Ticket>> takeTicket(@Body TakeBody body);

    /**
     * Declared here although its path is under diet/, and it resolves against the same base URL.
     */
    @POST("diet/recommend/list")
    Observable<ApiResult<List<Diet>>> recommendDiets(@Body RecommendDietBody body);
}
