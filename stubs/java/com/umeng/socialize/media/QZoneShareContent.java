/*
 * Stand-in for UMeng social's QZoneShareContent (com.umeng.socialize.media), a proprietary SDK no registry serves:
 * the content of a QZone share.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
