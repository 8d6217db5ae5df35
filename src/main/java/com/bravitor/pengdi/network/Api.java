/*
 * Each public getter goes through get, which returns a cached Retrofit implementation or builds
 * one on the shared OkHttpClient. Every request made through those implementations then passes
 * SessionInterceptor. It reads the current login user and requestTime from App at send time, so
 * changes there apply to the next request without rebuilding anything. App must be created before
 * any request runs, because the interceptor calls App.getInstance().
 */
package com.bravitor.pengdi.network;

import com.google.gson.Gson;
import com.obvezo.lib.core.eventbus.EventBus;
import com.obvezo.lib.core.eventbus.EventBusEvent;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.base.Constants;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.User;
import com.bravitor.pengdi.network.api.*;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit implementations of the API interfaces. The base URL is the system property
 * api.base.url (default Constants.HOST), read on every call, with one implementation kept per
 * URL and interface.
 */
public final class Api {

    private static final String BASE_URL_PROPERTY = "api.base.url";
    private static final String HEADER_TOKEN = "token";
    private static final String HEADER_REQUEST_TIME = "requestTime";

    private static final Gson GSON = new Gson();
    private static final Map<String, Object> APIS = new HashMap<>();
    private static OkHttpClient sClient;

    public static LoginApi getLoginApi() {
        return get(LoginApi.class);
    }

    public static ApartmentApi getApartmentApi() {
        return get(ApartmentApi.class);
    }

    public static ChargeApi getChargeApi() {
        return get(ChargeApi.class);
    }

    public static CateringApi getCateringApi() {
        return get(CateringApi.class);
    }

    public static MaintenanceApi getMaintenanceApi() {
        return get(MaintenanceApi.class);
    }

    public static MessageApi getMessageApi() {
        return get(MessageApi.class);
    }

    public static PayApi getPayApi() {
        return get(PayApi.class);
    }

    @SuppressWarnings("unchecked")
    private static synchronized <S> S get(Class<S> service) {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, Constants.HOST);
        // URL and class name are joined by a space, so a changed property gives a new key and a
        // fresh implementation, while those for earlier URLs stay cached.
        String key = baseUrl + " " + service.getName();
        Object api = APIS.get(key);
        if (api == null) {
            // Built once and shared by every URL and interface, so one interceptor serves all of
            // them.
            if (sClient == null) {
                sClient = new OkHttpClient.Builder().addInterceptor(new SessionInterceptor()).build();
            }
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(sClient)
                    .addConverterFactory(GsonConverterFactory.create(GSON))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(service);
            APIS.put(key, api);
        }
        return (S) api;
    }

    /**
     * Adds the user's token and the pending reg_code requestTime, and posts event 1001 when a
     * JSON reply says the token is invalid.
     */
    private static class SessionInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            User user = App.getInstance().getLoginUser();
            if (user != null && user.token != null) {
                builder.header(HEADER_TOKEN, user.token);
            }
            String requestTime = App.getInstance().getRequestTime();
            if (requestTime != null) {
                builder.header(HEADER_REQUEST_TIME, requestTime);
            }
            // Headers are added before sending; the reply is inspected only after it comes back.
            Response response = chain.proceed(builder.build());

            MediaType type = response.body() == null ? null : response.body().contentType();
            // Matches on subtype only, so application/json with a charset parameter still counts,
            // while other types pass through unchecked.
            if (type != null && "json".equals(type.subtype())) {
                // peekBody reads a copy without consuming the body, so Retrofit still converts the
                // full reply; Long.MAX_VALUE sets no size cap.
                ApiResult result = GSON.fromJson(response.peekBody(Long.MAX_VALUE).string(), ApiResult.class);
                if (result != null && result.isTokenInvalid()) {
                    EventBus.bus().post(new EventBusEvent(1001));
                }
            }
            // The reply is returned unchanged either way; event 1001 only notifies subscribers.
            return response;
        }
    }
}
