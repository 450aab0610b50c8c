/*
 * Constants for the server prefix, response keys and codes, timeouts, cache sizes and a
 * crop-picture folder, plus a static Context.
 */
package com.veltanix.ygwl.common;

import android.content.Context;

import com.veltanix.ygwl.base.MyApplication;

import java.io.File;

public class CommonConfig {

    /************************ String *****************************/
    // 请求的服务路径前缀
    public static final String SERVER_URL = "http://203.0.113.10/";
    public static final String MSG = "网络异常!!";
    public static final String PROJECT = "";
    public static final String TAG_CODE = "code";
    public static final String TAG_MSG = "datas";


    /************************* Int ******************************/
    // 网络请求超时设置
    public static final int TIMEOUT = 30;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; the max below works out to 62,914,560.
     */
    public static final int CACHE_SIZE = 50 * 1024 * 1024;
    public static final int CACHE_MAX_SIZE = 60 * 1024 * 1024;
    public static final int SUCCESS_CODE = 1001;
    public static final int ERROR_CODE = 1002;
    public static final int PHONE_LENGTH = 11;

    /************************ Boolean *****************************/
    public static final boolean SHOW_LOG = false;

    /**
     * ABSOLUTE_CROP_PICS_PATH is built once at class initialisation, giving
     * "com.hbyc.cache/crop_pics" on Android. Reassigning this non-final field or CROP_PICS later
     * does not change it.
     */
    public static String CACHE_DIR = "com.hbyc.cache";
    /**
     * 截取图片存放的文件夹
     */
    public static String CROP_PICS = "crop_pics";
    /**
     * 截取图片的绝对路径
     */
    public static String ABSOLUTE_CROP_PICS_PATH = CACHE_DIR + File.separator + CROP_PICS;
    
    /**
     * Copies MyApplication.contex once at class initialisation and never re-reads it, so a null
     * there stays null here.
     */
    public static Context CONTEXT=MyApplication.contex;
}
