/*
 * Response body holding a single Apartment under the key apartment.
 */
package com.bravitor.pengdi.bean.apibean.result;

import com.bravitor.pengdi.bean.apibean.Apartment;
import com.bravitor.pengdi.bean.apibean.BaseModel;

/**
 * 用户公寓
 */

public class ApartmentResult extends BaseModel {
    public Apartment apartment;
}
