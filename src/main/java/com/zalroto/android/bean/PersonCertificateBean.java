package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 资质证书（UserResumeBean.personCertificateTitle 的元素），调用方未读取任何字段
 */
public class PersonCertificateBean implements Serializable {
}
