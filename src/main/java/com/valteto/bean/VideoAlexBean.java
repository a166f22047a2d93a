package com.valteto.bean;

/**
 * What the video analytics reports (VideoAnalytics) tell about one online video: its content,
 * channel, source and partner ids, session, strategy, flag, list position and duration.
 */
public class VideoAlexBean {
    private long video_duration;
    private String session_id;
    private String content_id;
    private String content_channel_id;
    private String category_id;
    private String sub_class_id;
    private String content_source;
    private String content_partner;
    private String partner_id;
    private String strategy;
    private String flag;
    private int position;

    public long getVideo_duration() {
        return video_duration;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getContent_channel_id() {
        return content_channel_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getSub_class_id() {
        return sub_class_id;
    }

    public String getContent_source() {
        return content_source;
    }

    public String getContent_partner() {
        return content_partner;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public String getStrategy() {
        return strategy;
    }

    public String getFlag() {
        return flag;
    }

    public int getPosition() {
        return position;
    }
}
