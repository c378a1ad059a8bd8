/*
 * Integer codes carried by event messages; subscribers compare a message's code against them to
 * choose an action.
 */
package com.lantetia.wheelsurf.eventbus;

public class EventCode {
    //修改时间
    public static final int MODIFY_TIME_CODE = 101;
    //刷新数据
    public static final int REFRESH_CODE = 102;

}
