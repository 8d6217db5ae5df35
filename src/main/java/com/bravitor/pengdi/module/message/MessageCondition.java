/*
 * Query state for message paging: a user id and the creation-time cursor that is sent as
 * lastMessageTime.
 */
package com.bravitor.pengdi.module.message;

public class MessageCondition {
    public String userId;
    public long lastMessageTime;
}
