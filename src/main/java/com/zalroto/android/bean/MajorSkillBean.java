/*
 * Holds one professional-skill entry of a resume: an id, the skill name and an int mastery level
 * that defaults to 0 and is not range-checked.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 专业技能（白领简历）
 */
public class MajorSkillBean implements Serializable {

    private int id;
    private String name; // 技能名称
    private int mastery; // 掌握程度

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMastery() {
        return mastery;
    }

    public void setMastery(int mastery) {
        this.mastery = mastery;
    }
}
