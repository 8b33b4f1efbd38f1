/*
 * Holds one entry's values as mutable fields with plain accessors and no checks. The accessors
 * keep the underscores too, as in getRec_id and isHas_join_reward. Numeric fields are ints that
 * read 0 when unset, text fields read null, and the two lists are stored and returned by
 * reference.
 */
package com.zalroto.android.bean;

import com.zalroto.android.base.BaseBean;

import java.util.List;

public class HomeBean extends BaseBean {

    private int rec_id;
    private String ent_name;
    private String job_name;
    private String address;
    private String wages_scope;
    private String thumb;
    private String ent_logo;
    private String company_type;
    private String company_scale;
    private String company_profession;
    /**
     * rec_count and rec_already_count are separate ints, and nothing here ties one to the other. A
     * remaining figure such as 10 - 3 = 7 must be computed by the caller, and both read 0 when
     * never set.
     */
    private int rec_count;
    private int rec_already_count;
    private String reward_recommend;
    /**
     * Held as text, so arithmetic on it needs parsing first, and an unset value reads null rather
     * than 0.
     */
    private String days_left;
    /**
     * A primitive boolean, so an unset value reads false; its getter uses the is-prefix form,
     * isHas_join_reward.
     */
    private boolean has_join_reward;
    private List<String> flags;
    /**
     * The wildcard element type lets setReward accept a list of any element type. Readers can only
     * take elements out as Object and cannot add anything but null.
     */
    private List<?> reward;

    public int getRec_id() {
        return rec_id;
    }

    public void setRec_id(int rec_id) {
        this.rec_id = rec_id;
    }

    public String getEnt_name() {
        return ent_name;
    }

    public void setEnt_name(String ent_name) {
        this.ent_name = ent_name;
    }

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWages_scope() {
        return wages_scope;
    }

    public void setWages_scope(String wages_scope) {
        this.wages_scope = wages_scope;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getEnt_logo() {
        return ent_logo;
    }

    public void setEnt_logo(String ent_logo) {
        this.ent_logo = ent_logo;
    }

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public String getCompany_scale() {
        return company_scale;
    }

    public void setCompany_scale(String company_scale) {
        this.company_scale = company_scale;
    }

    public String getCompany_profession() {
        return company_profession;
    }

    public void setCompany_profession(String company_profession) {
        this.company_profession = company_profession;
    }

    public int getRec_count() {
        return rec_count;
    }

    public void setRec_count(int rec_count) {
        this.rec_count = rec_count;
    }

    public int getRec_already_count() {
        return rec_already_count;
    }

    public void setRec_already_count(int rec_already_count) {
        this.rec_already_count = rec_already_count;
    }

    public String getReward_recommend() {
        return reward_recommend;
    }

    public void setReward_recommend(String reward_recommend) {
        this.reward_recommend = reward_recommend;
    }

    public String getDays_left() {
        return days_left;
    }

    public void setDays_left(String days_left) {
        this.days_left = days_left;
    }

    public boolean isHas_join_reward() {
        return has_join_reward;
    }

    public void setHas_join_reward(boolean has_join_reward) {
        this.has_join_reward = has_join_reward;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public List<String> getFlags() {
        return flags;
    }

    public void setFlags(List<String> flags) {
        this.flags = flags;
    }

    public List<?> getReward() {
        return reward;
    }

    public void setReward(List<?> reward) {
        this.reward = reward;
    }
}
