/*
 * Shared key strings for values cached in preferences or passed in intents, plus one notification
 * ID.
 */
package com.quanelio.makeupstylist.common;

public class Constant {

    /**
     * The polling service posts every task alert under this ID, so each new alert replaces the
     * last.
     */
    public final static int NOTIFICATION_ID                 = 7;// 通知ID
    public static final String ORDER_COUNT					= "ORDER_COUNT";
    public static final String CONFIRM_COUNT				= "CONFIRM_COUNT";
    public static final String BACK_LOG						= "BACK_LOG";
    public static final String USER_ID						= "USER_ID";
    public static final String ACCESS_TOKEN					= "ACCESS_TOKEN";
    public static final String CLIENT_ID					= "CLIENT_ID";
    public static final String ISSEND						= "ISSEND";
    public static final String REFRESH_PAGE					= "REFRESH_PAGE";
}
