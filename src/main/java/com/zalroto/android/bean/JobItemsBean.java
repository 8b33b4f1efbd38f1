/*
 * Wraps one job-list row that can carry an enterprise posting, a shop posting, an inserted advert
 * and a pin-to-top period, plus a selection flag. The bean does not enforce which of these are
 * present, so readers must null-check each reference.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 岗位列表项：企业岗位信息 + 店铺岗位信息
 */
public class JobItemsBean implements Serializable {

    private EnterpriseRecruit enterpriseRecruit; // 企业岗位信息
    private ShopRecruit shopRecruit; // 店铺岗位信息
    /**
     * Null until set; setting it does not clear the posting fields, nor does setting a posting
     * clear it.
     */
    private AdCommonBean adItem; // 插入列表的广告
    private RecTopTimeBean topTimeBean; // 置顶期限
    private boolean base_select; // 是否选中

    public EnterpriseRecruit getEnterpriseRecruit() {
        return enterpriseRecruit;
    }

    public void setEnterpriseRecruit(EnterpriseRecruit enterpriseRecruit) {
        this.enterpriseRecruit = enterpriseRecruit;
    }

    public ShopRecruit getShopRecruit() {
        return shopRecruit;
    }

    public void setShopRecruit(ShopRecruit shopRecruit) {
        this.shopRecruit = shopRecruit;
    }

    public AdCommonBean getAdItem() {
        return adItem;
    }

    public void setAdItem(AdCommonBean adItem) {
        this.adItem = adItem;
    }

    public RecTopTimeBean getTopTimeBean() {
        return topTimeBean;
    }

    public void setTopTimeBean(RecTopTimeBean topTimeBean) {
        this.topTimeBean = topTimeBean;
    }

    public boolean isBase_select() {
        return base_select;
    }

    public void setBase_select(boolean base_select) {
        this.base_select = base_select;
    }
}
