/*
 * Holds the mall's URLs, keys and screen sizes as mutable statics, empty or zero until set at run
 * time.
 */
package com.ixronor.commonValues;

/**
 * The mall's shared values; DashBoardActivityNew copies them from com.valrotec.Common.
 */
public class CommonValues {
	public static String ADVERTISEURL = "";
	/**
	 * Joined with relative paths such as api/v3/search with no slash added, so this value has to
	 * end with one.
	 */
	public static String BASEURL = "";
	public static String NEWBASEURL = "";
	/** The discount home list, joined to BASEURL. */
	public static String JDHOMAPAGE = "api/v3/home";
	/** 1 plain confirm, 2 hongbao, 3 choose dialog. */
	public static int TRADING_FRAME_TYPE = 1;
	public static String iAgentId = "";
	public static String iKey = "";
	public static String iMyPhoneNumber = "";
	public static String iUID = "";
	public static String tianhanKey = "";
	public static int iWidthPixels = 0;
	public static int iheightPixels = 0;
}
