/*
 * Holds a chat message's text and its creation time, a boxed Long that can be null.
 */
package com.bravitor.pengdi.bean.apibean;

/**
 * 包含聊天具体内容
 */
public class MessageDTO extends BaseModel {
    public Long createDate;
    public String content;
}
