/*
 * Stand-in for UMeng social's SocializeEntity (com.umeng.socialize.bean), a proprietary SDK no registry serves:
 * handed to SnsPostListener.onComplete; holds nothing here.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
