/*
 * Static helpers that report a custom event with count 1 to Baidu statistics, using the
 * application from Utils so callers need no Context.
 */
package com.app.micaihu.utils;

import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.Utils;

import java.util.HashMap;

public class StatHelper {
    public static void logEvent(String region, String event){
        //调用百度统计StatService.onEvent()上报自定义事件
        StatService.onEvent(Utils.getApp(), region, event, 1);//用户自定义事件
    }

    /**
     * Same report, plus the given key-value attributes.
     */
    public static void logEventWithParams(String region, String event, HashMap<String, String> params){
        //调用百度统计StatService.onEvent()上报自定义事件
        StatService.onEvent(Utils.getApp(),region,event,1,params);//用户自定义事件
    }
}
