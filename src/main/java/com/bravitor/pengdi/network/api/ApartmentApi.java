/*
 * Retrofit service interface for apartment data; each method returns an RxJava Observable that
 * emits the server's ApiResult wrapper, and the relative paths resolve against the Retrofit base
 * URL.
 */
package com.bravitor.pengdi.network.api;

import com.bravitor.pengdi.bean.apibean.Apartment;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.result.ApartmentResult;
import com.bravitor.pengdi.network.body.apartment.ApartmentBody;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApartmentApi {
    @GET("apartment/get")
    Observable<ApiResult<Apartment>> getApartment();

    @GET("apartment/type/list")
    Observable<ApiResult<List<String>>> getApartmentType();

    /**
     * The ApartmentBody argument is serialized as the POST request body.
     */
    @POST("apartment/apartment")
    Observable<ApiResult<ApartmentResult>> modifyApartment(@Body ApartmentBody apartmentBody);
}
