/*
 * A user profile in which the JSON key "id" maps to userId; the text fields start as empty
 * strings, while token starts as null.
 */
package com.bravitor.pengdi.bean.apibean;

import com.google.gson.annotations.SerializedName;

public class User extends BaseModel {
    public String birthday = "";
    @SerializedName("id")
    public String userId = "";
    public String name = "";
    public String phoneNum = "";
    public String sex = "";
    public String token;
    public int status;
    public int userType;
}
