/*
 * Declares the authentication endpoints: requesting a registration code, logging in with a phone
 * number and that code, registering a push id for a user, and fetching the bottom menu entries.
 */
package com.bravitor.pengdi.network.api;

import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.MenuBean;
import com.bravitor.pengdi.bean.apibean.User;
import com.bravitor.pengdi.network.body.login.LoginBody;
import com.bravitor.pengdi.network.body.login.RegCodeBody;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginApi {
    @POST("auth/login")
    Observable<ApiResult<User>> login(@Body LoginBody body);

    @POST("auth/reg_code")
    Observable<ApiResult> regCode(@Body RegCodeBody body);

    /**
     * The Java parameter names differ from the query keys sent: rid goes out as pushId and
     * platform as platformId.
     */
    @GET("auth/pushId")
    Observable<ApiResult> pushId(@Query("userId") String userId, @Query("pushId") String rid, @Query("platformId") String platform, @Query("version") String version);

    @GET("auth/bottomFunction")
    Observable<ApiResult<List<MenuBean>>> getMenu();
}
