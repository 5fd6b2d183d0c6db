/*
 * Stand-in for UMeng social's SHARE_MEDIA (com.umeng.socialize.bean), a proprietary SDK no registry serves:
 * the platforms the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT, QQ, QZONE
}
