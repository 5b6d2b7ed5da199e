/*
 * Collects the constants and shared static state used across the app. These cover preference file
 * and key names, the database name and version, and the table and column names that
 * SCCINDatabaseAdapter builds its SQL from. They also hold the SOAP method names, namespace and
 * endpoint, plus the ad URL arrays that ImageViewUtils fills and other classes read.
 */
package com.branelio.utils;

import com.branelio.domains.InfoDetail;

import java.util.List;

public class DataUtils {
	/**
	 * SP_TOTALRECORD and GET_TOTALRECORDS hold the same string, so both name one preference key.
	 * DialogUtils.login reads and writes IS_LOGIN in the USERINFO preference file.
	 */
	public static final String USERINFO="userInfo",
	                           IS_LOGIN="is_login",
	                           ACTIVITYEXTRA="activity_extra",
	                           GET_PHONE="get_phone",
	                           DEFAULT_PHONE="",
	                           SP_TOTALRECORD="sp_totalrecord",
	                           GET_TOTALRECORDS="sp_totalrecord",
	                           SP_PHONE="sp_phone",
	                           ACTIVITYEXTRA_PARAMS="activity_extra_params";
	public static final int HAS_DATA = 999;
	/**
	 * These table and column names must stay equal to the CREATE statements in
	 * SCCINDatabaseAdapter. F_ID and AREA_ID are both "_id".
	 */
	public static final String DB_NAME = "bgraph.db", 
			                   TABLE_FAVORITE = "favorite",
			                   TABLE_AREA = "area",
			                   F_ID = "_id",
			                   F_AREANAME = "areaname",
			                   F_TIME = "time",
			                   F_URL = "url",
			                   F_TITLE = "title",
			                   F_END_TIME = "end_time",
			                   F_F_PROJ_NAME = "f_Proj_name",
			                   F_REMARK = "remark",
			                   AREA_DATA="area_data",
			                   AREA_ID="_id",
			                   AREA_CODE="code",
			                   AREA_NAME = "area_name";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	public static final int DB_VERSION = 1;
	/**
	 * The SOAP action is NAMESPACE followed by one of these method names, as
	 * ImageViewUtils.getUrls builds it.
	 */
	public static final String METHOD_GOV_NOTICE="dsGov_Notice",
			                   METHOD_GOV_NOTICE_CLARY="dsGov_Notice_Clary",
			                   METHOD_GOV_CADIDATE="dsGov_Cadidate",
			                   METHOD_ENT_NOTICE="dsEnt_Notice",
			                   DSGET_MOBIL_WEBINTRODUCE="dsGet_Mobil_WebIntroduce",
			                   DSGET_MOBIL_VERSION="dsGet_Mobile_Version",
			                   DSGET_MOBIL_MANAGE="dsGet_Mobile_Manage",
			                   DSGET_MOBIL_NOTICE="dsGet_Mobil_Notice",
			                   DSGET_MOBIL_AD="dsGet_Mobile_Ad",
			                   INSERT_MOBILE_IDEA="Insert_Mobile_idea",
			                   NAMESPACE="http://tempuri.org/";
	/**
	 * Not final, so the endpoint can be reassigned while the app runs.
	 */
	public static String URL = "http://www.notice-service.example/NoticeService/ws_Mobile.asmx";
	public static final String DEFAULT_AD_URL = "http://img.notice-service.example/Upload/QY7TTVJ7VG/f6aa7824-72fa-46a6-872c-02e9f78422bd/20130322161533000643.jpg";
	public static int PERNUMOFPAGE = 10;
	public static final int SUCCESS = 0;
	/**
	 * There are seven slots, one per ad page id, in the order ImageViewUtils.getUrls assigns them.
	 * An empty string means no ad image for that page.
	 */
	public static String[]urls={"","","","","","",""};
	public static String[]urls_detail={"","","","","","",""};
	public static final int TAG_SERVICE=1;
	public static final int FEEDBACK_WORDS_LIMIT=200;
	public static final String TAG_INTRO="tag_intro";
	/**
	 * This field is null until some code assigns it.
	 */
	public static List<InfoDetail> currentInfos;
}
