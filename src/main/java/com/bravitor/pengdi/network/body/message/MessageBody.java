/*
 * Request body for message calls; adds a user id to whatever BaseBody carries.
 */
package com.bravitor.pengdi.network.body.message;

import com.bravitor.pengdi.network.body.BaseBody;

/**
 * 消息请求body
 */
public class MessageBody extends BaseBody {

    public String userId;

}
