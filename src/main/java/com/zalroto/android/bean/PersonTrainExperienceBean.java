package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 培训经历（UserResumeBean.personTrainExperience 的元素），调用方未读取任何字段
 */
public class PersonTrainExperienceBean implements Serializable {
}
