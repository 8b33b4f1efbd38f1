package com.zalroto.android.bean;

import java.io.Serializable;

/**
 * 好友工作动态。
 */
public class FriendWorkBean implements Serializable {
}
