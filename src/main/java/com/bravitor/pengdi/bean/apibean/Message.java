/*
 * Chat message whose list item type is its own type field, which defaults to TYPE_TEXT, so
 * adapters see 0 or 1.
 */
package com.bravitor.pengdi.bean.apibean;

/**
 * 聊天消息
 */
public class Message extends BaseModel {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_LINK = 1; //跳转链接

    public int type = TYPE_TEXT;

    @Override
    public int getItemType() {
        return type;
    }
}
