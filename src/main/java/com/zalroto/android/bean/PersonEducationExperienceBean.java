package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 教育经历（UserResumeBean.personEducationExperience 的元素），调用方未读取任何字段
 */
public class PersonEducationExperienceBean implements Serializable {
}
