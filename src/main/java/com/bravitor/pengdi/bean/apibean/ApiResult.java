/*
 * Wraps a server reply around a typed data payload with a message, a response time and a code;
 * isSuccess tests the code for 1000 and isTokenInvalid tests it for 1001.
 */
package com.bravitor.pengdi.bean.apibean;

public class ApiResult<T> {
    public T data;
    public String msg;
    public long responseTime;
    public int responseCode;

    public boolean isSuccess() {
        return responseCode == 1000;
    }

    public boolean isTokenInvalid() {
        return responseCode == 1001;
    }
}
