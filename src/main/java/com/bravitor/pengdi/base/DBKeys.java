/*
 * Key strings for stored values: the user, site id, user name, diet date, first-use and guide
 * flags, and area list.
 */
package com.bravitor.pengdi.base;

public interface DBKeys {
    String KEY_USER = "key_user";
    String KEY_SITE_ID = "site_id";
    String USER_NAME = "username";
    String KEY_DIET_date = "diet_date";
    String FIRST_USE = "is_first_use";
    String GUIDE_SHOW = "is_guide_show";
    String AREA_LIST = "areas";
}
