/*
 * Stand-in for UMeng social's CircleShareContent (com.umeng.socialize.weixin.media), a proprietary SDK no registry serves:
 * the content of a WeChat Moments share.
 */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
