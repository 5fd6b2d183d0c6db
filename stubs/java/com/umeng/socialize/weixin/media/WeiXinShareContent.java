/*
 * Stand-in for UMeng social's WeiXinShareContent (com.umeng.socialize.weixin.media), a proprietary SDK no registry serves:
 * the content of a WeChat share.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
