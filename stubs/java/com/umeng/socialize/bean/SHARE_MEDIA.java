/*
 * Stand-in for the Umeng share SDK's list of share targets (com.umeng.socialize.bean.SHARE_MEDIA;
 * plain stand-in in stubs/).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, TENCENT, SINA
}
