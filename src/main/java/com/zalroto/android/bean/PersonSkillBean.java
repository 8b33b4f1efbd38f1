package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 技能（UserResumeBean.personSkill 的元素），调用方未读取任何字段
 */
public class PersonSkillBean implements Serializable {
}
