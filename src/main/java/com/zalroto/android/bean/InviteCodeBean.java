/*
 * Holds four values with plain accessors and no logic. invite_count is the only int and reads 0
 * when unset, so a zero count cannot be told apart from a missing one; the three String fields
 * read null until set.
 */
package com.zalroto.android.bean;

import com.zalroto.android.base.BaseBean;

public class InviteCodeBean extends BaseBean {

    private String invite_href;
    private String invite_code;
    private int invite_count;
    private String img;

    public String getInvite_href() {
        return invite_href;
    }

    public void setInvite_href(String invite_href) {
        this.invite_href = invite_href;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getInvite_count() {
        return invite_count;
    }

    public void setInvite_count(int invite_count) {
        this.invite_count = invite_count;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
