/*
 * Constants for user group ids and numeric rule codes, plus a test for one rule. Group ids are
 * compared with a user's getGroupId, e.g. 9 marks a VIP.
 */
package com.welvevia.manager;

public class RulesAccessManager {
	/**权限级别**/
	public static final int USER_VIP = 9;
	public static final int USER_PUTONG = 7;
	/**权限数字**/
	//----------------------------------------
    private static final int MUTIPLE_WATERMARK_VIDEO = 41;
    private static final int DOWNLOAD_PUTONGVIP_FON = 42;
    /**文字水印**/
    private static final int WORD_WATERMARK_SETTING = 43;
    /**无广告**/
    private static final int NO_ADS = 40;
    /**VIP视频水印**/
    private static final int VIP_VIDEO_WATERMARK = 56;
 
    //----------------------------------------
    
    /**
     * 是否拥有VIP视频水印权限
     */
    public static boolean hasVipVideoWatermark(String rules){
    	// A plain substring test on the rules text: it is true wherever "56" appears, e.g. in
    	// "40,56". Rules must not be null.
    	return rules.contains("" + VIP_VIDEO_WATERMARK);
    }
    
}
