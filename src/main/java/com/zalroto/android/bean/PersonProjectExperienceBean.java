package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 项目经历（UserResumeBean.personProjectExperience 的元素），调用方未读取任何字段
 */
public class PersonProjectExperienceBean implements Serializable {
}
