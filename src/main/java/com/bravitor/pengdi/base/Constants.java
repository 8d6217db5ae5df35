/*
 * Holds app-wide constants: the API host chosen at class load, intent extra keys, and shared
 * limits and separators.
 */
package com.bravitor.pengdi.base;

import com.obvezo.lib.core.base.BaseExtraKeys;

public class Constants {
    private static final int ENVIRONMENT_F = 0;
    private static final int ENVIRONMENT_T = 1;
    /**
     * isF and isT return fixed values, so which host is used can only change by editing these
     * bodies and rebuilding.
     */
    public static boolean isF() {
        return true;
    }
    public static boolean isT() {
        return false;
    }
    private static final String HOST_FACTORY = "http://api.factory.example/pd-api/v1/";
    public static final String HOST_TEST=" http://api.test.example/pd-api/v1/";
    public static final String HOST_LOCAL = "http://172.31.2.13:8080/pd-api/v1/";


    /**
     * Evaluated once when the class loads; since isF() returns true, HOST always equals
     * HOST_FACTORY.
     */
    public static final String HOST = isF() ? HOST_FACTORY : HOST_TEST;


    /**
     * Intent extra names; extending BaseExtraKeys makes that interface's keys reachable through
     * ExtraKey as well.
     */
    public interface ExtraKey extends BaseExtraKeys {
        String KEY_FROM = "from";
        String KEY_DATA = "data";
        String KEY_MAINTENANCE_DATE = "maintenance_data";
        String KET_SHARE = "share";
        String KEY_SCAN_TYPE = "scan_type";
        String KEY_CATERING_DATA = "catering_data";
        String KEY_CHARGE_DATA = "charge_data";
        String KEY_SITE_ID = "site_id";
        String KEY_DIET_SUPPLY_ID = "dietSupplyId";
        String KEY_DIET_DATE = "diet_date";
    }

    /**
     * Shared numeric sizes and separator strings used across screens.
     */
    public interface NormalCons {
        int LIMIT_20 = 20;
        int LIMIT_10 = 10;
        int GRID_COLUMN_3 = 3;

        int GRID_COLUMN_4 = 4;
        int GRID_COLUMN_5 = 5;

        String SEPARATOR_COMMA = ",";
        String SEPARATOR_POINT = ".";
        String SEPARATOR_LINE = "--";
    }

}
