/*
 * Request body for LoginApi.regCode, sending a phone number with a sign value.
 */
package com.bravitor.pengdi.network.body.login;

import com.bravitor.pengdi.network.body.BaseBody;

public class RegCodeBody extends BaseBody {
    public String phoneNum;
    public String sign;
}
