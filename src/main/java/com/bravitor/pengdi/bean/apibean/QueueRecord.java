/*
 * Queue entry that reuses the MaintenanceOrder fields but picks its list row type from
 * orderStatus.
 */
package com.bravitor.pengdi.bean.apibean;

/**
 * 排队记录
 */
public class QueueRecord extends MaintenanceOrder {
    private static final int HEADER = 3;

    @Override
    public int getItemType() {
        if (orderStatus == STATUS_TAKE_NUMBER) {
            return TYPE_MAINTENANCE;
        }

        // Only STATUS_CALL_NUMBER (3) maps to HEADER; every other status, take-number included,
        // yields TYPE_MAINTENANCE (2).
        if (orderStatus == STATUS_CALL_NUMBER) {
            return HEADER;
        }

        return TYPE_MAINTENANCE;
    }
}
