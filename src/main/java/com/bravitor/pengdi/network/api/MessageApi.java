/*
 * Declares one endpoint that fetches messages, sending lastMessageTime as a long and size as query
 * parameters.
 */
package com.bravitor.pengdi.network.api;

import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.MessageDTO;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MessageApi {
    @GET("message/list")
    Observable<ApiResult<List<MessageDTO>>> getMessages(@Query("lastMessageTime") long lastMessageTime, @Query("size") int size);
}
