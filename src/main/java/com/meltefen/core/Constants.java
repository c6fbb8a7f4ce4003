/*
 * Gathers shared constants: a token key, version and package strings, a folder name, debug
 * switches, three negative error codes, and server endpoint URLs that each join a host with a
 * path.
 */
package com.meltefen.core;

public class Constants {

    public static final String TOKEN = "token";
    public static final String SDK_VERSION = "3.0.1";
    public static final String SDK_PACKET_NAME="com.meltefen";

    public static final String FOLDER_NAME = "melteFenSdk";

    public static String SIGN_DEBUG = "NEO_DEBUG";

    public static int HTTP_DEBUG = 0;


    public static int ERROR_CODE_SYS = -1;
    public static int ERROR_CODE_NET = -2;
    public static int ERROR_PARSE_RSP = -3;

    public static int DEBUG = 0 ;

    public static String INTERFACE_SERVER_HOST = "https://api.adnet.example/roc-api";
    public static String REPORT_SERVER_HOST = "https://api.adnet.example/roc-api";

    /**
     * These URLs are built once, when the class loads, so assigning a new host afterwards leaves
     * them unchanged.
     */
    public static String url_activate = INTERFACE_SERVER_HOST + "/api/init";

    public static String url_getsense = INTERFACE_SERVER_HOST + "/api/getsense";

    public static String url_report = REPORT_SERVER_HOST + "/api/report";

    public static String url_stacktracereport = REPORT_SERVER_HOST + "/api/wrong";




}
