/*
 * Groups one resume_id with nested objects and lists of other bean types under a single holder
 * with plain accessors. Unlike the BaseBean subclasses it extends nothing, and each list reads
 * null, not empty, until set.
 */
package com.zalroto.android.bean;

import java.util.List;

public class MineExpBean {

    private BasisBean basis;
    private IntentJobBean intent;
    /**
     * The three lists are stored and returned by reference. A caller that adds to getCareer()
     * changes this object's list, and calling it before setCareer returns null.
     */
    private List<CareerBean> career;
    private List<EduBean> edu;
    private List<ProjBean> proj;
    private DictBean dict;
    private int resume_id;

    public BasisBean getBasis() {
        return basis;
    }

    public void setBasis(BasisBean basis) {
        this.basis = basis;
    }

    public IntentJobBean getIntent() {
        return intent;
    }

    public void setIntent(IntentJobBean intent) {
        this.intent = intent;
    }

    public List<CareerBean> getCareer() {
        return career;
    }

    public void setCareer(List<CareerBean> career) {
        this.career = career;
    }

    public List<EduBean> getEdu() {
        return edu;
    }

    public void setEdu(List<EduBean> edu) {
        this.edu = edu;
    }

    public List<ProjBean> getProj() {
        return proj;
    }

    public void setProj(List<ProjBean> proj) {
        this.proj = proj;
    }

    public DictBean getDict() {
        return dict;
    }

    public void setDict(DictBean dict) {
        this.dict = dict;
    }

    public int getResume_id() {
        return resume_id;
    }

    public void setResume_id(int resume_id) {
        this.resume_id = resume_id;
    }

}
