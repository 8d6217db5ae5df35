/*
 * Mutable request data that the login screen fills in; uri goes into the code-request signature.
 */
package com.bravitor.pengdi.module.login;

import com.bravitor.pengdi.bean.localbean.BaseCondition;

public class LoginCondition extends BaseCondition{
    public String phone;

    public String uri = "/pd-api/v1/auth/reg_code";

    public String code;
}
