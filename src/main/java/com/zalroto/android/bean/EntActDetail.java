/*
 * Holds a company activity's name, subtitle, body content and icon as plain strings, each stored
 * and returned as given.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 企业活动详情（分享用）。
 */
public class EntActDetail implements Serializable {

    private String activityName;
    /**
     * Subtitle is independent of the name; either may be null.
     */
    private String activitySubtitle;
    /**
     * Content is kept as one string exactly as received; any markup in it is not parsed or escaped
     * here.
     */
    private String activityContent;
    /**
     * Icon string stored unchanged and null until set.
     */
    private String activityIcon;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivitySubtitle() {
        return activitySubtitle;
    }

    public void setActivitySubtitle(String activitySubtitle) {
        this.activitySubtitle = activitySubtitle;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    public void setActivityIcon(String activityIcon) {
        this.activityIcon = activityIcon;
    }
}
