/*
 * Stand-in for UMeng social's QQShareContent (com.umeng.socialize.media), a proprietary SDK no registry serves:
 * the content of a QQ share.
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
