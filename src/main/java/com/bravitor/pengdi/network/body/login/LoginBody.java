/*
 * Request body for LoginApi.login: the phone number and its registration code.
 */
package com.bravitor.pengdi.network.body.login;

public class LoginBody {
    public String phoneNum;
    public String regCode;
}
