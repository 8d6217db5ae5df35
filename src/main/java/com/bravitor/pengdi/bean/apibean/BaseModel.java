/*
 * Parent of the API beans: it makes them serializable and gives list adapters item type 0 unless a
 * subclass overrides getItemType.
 */
package com.bravitor.pengdi.bean.apibean;

import com.obvezo.lib.recyclerview.MultipleEntity;

import java.io.Serializable;

public class BaseModel implements Serializable, MultipleEntity {
    /**
     * recycleView查询Item类型, 这里只是默认的
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
