/*
 * Declares the catering endpoints, all issued as POST, each returning an ApiResult-wrapped
 * Observable. sites and dietCode send no body parameter, while list and orderList serialize a body
 * object.
 */
package com.bravitor.pengdi.network.api;

import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.CateringOrder;
import com.bravitor.pengdi.bean.apibean.DietCode;
import com.bravitor.pengdi.bean.apibean.result.CateringInfoResult;
import com.bravitor.pengdi.bean.apibean.result.CateringResult;
import com.bravitor.pengdi.network.body.catering.CateringListBody;
import com.bravitor.pengdi.network.body.catering.CateringOrderBody;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CateringApi {
    /**
     * Has no body parameter, so the POST carries no payload of its own.
     */
    @POST("diet/site")
    Observable<ApiResult<CateringInfoResult>> sites();

    @POST("diet/list")
    Observable<ApiResult<CateringResult>> list(@Body CateringListBody body);

    @POST("diet/order/list")
    Observable<ApiResult<List<CateringOrder>>> orderList(@Body CateringOrderBody body);

    @POST("diet/code")
    Observable<ApiResult<List<DietCode>>> dietCode();
}
