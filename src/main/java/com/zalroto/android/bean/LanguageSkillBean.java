/*
 * Holds one language-skill entry of a resume: an id, the language name and two int mastery levels,
 * with no validation of their range.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 语言能力（白领简历）
 */
public class LanguageSkillBean implements Serializable {

    private int id;
    private String languagesName; // 语种
    /**
     * Both levels default to 0 and are stored as given; how a number maps to a level is not
     * defined here.
     */
    private int listenTalkMastery; // 听说能力
    private int readWriteMastery; // 读写能力

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLanguagesName() {
        return languagesName;
    }

    public void setLanguagesName(String languagesName) {
        this.languagesName = languagesName;
    }

    public int getListenTalkMastery() {
        return listenTalkMastery;
    }

    public void setListenTalkMastery(int listenTalkMastery) {
        this.listenTalkMastery = listenTalkMastery;
    }

    public int getReadWriteMastery() {
        return readWriteMastery;
    }

    public void setReadWriteMastery(int readWriteMastery) {
        this.readWriteMastery = readWriteMastery;
    }
}
