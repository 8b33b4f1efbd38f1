/*
 * Groups one signup's detail: the interview invitation, the history of its notices and the signup
 * record, each held as a plain field with a getter and setter.
 */
package com.zalroto.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 报名详情：面试邀请与报名信息。
 */
public class ApplyInfo implements Serializable {

    private EnterpriseInterviewBean enterpriseInterview; // 面试邀请
    /**
     * The newest notice is the last element, so a reader takes it with get(size() - 1) after
     * checking that the list is non-null and non-empty; with three notices that is index 2.
     */
    private List<EnterpriseInterviewInfoBean> enterpriseInterviewInfo; // 面试通知记录，最后一条为最新
    private PersonWorkersSignUpBean personWorkersSignUp; // 报名信息

    public EnterpriseInterviewBean getEnterpriseInterview() {
        return enterpriseInterview;
    }

    public void setEnterpriseInterview(EnterpriseInterviewBean enterpriseInterview) {
        this.enterpriseInterview = enterpriseInterview;
    }

    public List<EnterpriseInterviewInfoBean> getEnterpriseInterviewInfo() {
        return enterpriseInterviewInfo;
    }

    public void setEnterpriseInterviewInfo(List<EnterpriseInterviewInfoBean> enterpriseInterviewInfo) {
        this.enterpriseInterviewInfo = enterpriseInterviewInfo;
    }

    public PersonWorkersSignUpBean getPersonWorkersSignUp() {
        return personWorkersSignUp;
    }

    public void setPersonWorkersSignUp(PersonWorkersSignUpBean personWorkersSignUp) {
        this.personWorkersSignUp = personWorkersSignUp;
    }
}
