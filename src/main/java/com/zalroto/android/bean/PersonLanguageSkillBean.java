/*
 * Stores one language entry as an int id, an int resumeId, a languages string and three int
 * levels, read and written only through plain accessors. It implements Serializable, and every
 * field is an int or a String, so Java serialization copies it whole.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 
 * 语言技能JavaBean
 * 
 */
public class PersonLanguageSkillBean implements Serializable {
    private int id;
    private int resumeId;
    private String languages;
    /**
     * The setters place no range on these levels, so any int, including zero or a negative, is
     * kept as given.
     */
    private int wholeLevel;
    private int listenSpeakLevel;
    private int readWriteLevel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResumeId() {
        return resumeId;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public int getWholeLevel() {
        return wholeLevel;
    }

    public void setWholeLevel(int wholeLevel) {
        this.wholeLevel = wholeLevel;
    }

    public int getListenSpeakLevel() {
        return listenSpeakLevel;
    }

    public void setListenSpeakLevel(int listenSpeakLevel) {
        this.listenSpeakLevel = listenSpeakLevel;
    }

    public int getReadWriteLevel() {
        return readWriteLevel;
    }

    public void setReadWriteLevel(int readWriteLevel) {
        this.readWriteLevel = readWriteLevel;
    }
}
