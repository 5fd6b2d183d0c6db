/*
 * Stand-in for UMeng social's SinaShareContent (com.umeng.socialize.media), a proprietary SDK no registry serves:
 * the content of a Sina Weibo share.
 */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
