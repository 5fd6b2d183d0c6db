/*
 * Stand-in for UMeng social's TencentWbShareContent (com.umeng.socialize.media), a proprietary SDK no registry serves:
 * the content of a Tencent Weibo share.
 */
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
