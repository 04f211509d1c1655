package com.cysatec.zhuangpinzhi.weibo.widget;

public interface Constants {

    /**
     * Holds an app key, a redirect URL and a scope string as shared constants.
     */
    public static final String APP_KEY      = "YOUR_APP_KEY";   // 应用的 APP_KEY
    public static final String REDIRECT_URL = "http://www.app.example";   // 应用的回调页
    /**
     * One comma-separated string with no spaces; each piece except the last ends with a comma.
     */
    public static final String SCOPE = 
            "email,"
            + "direct_messages_read,"
            + "direct_messages_write,"
            +"friendships_groups_read,"
            +"friendships_groups_write,"
            +"statuses_to_me_read,"
            +"follow_app_official_microblog,"
            + "invitation_write";
}
