/*
 * Stand-in for UMeng social's SocializeListeners (com.umeng.socialize.controller.listener), a proprietary SDK
 * no registry serves: the share callback.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
	public interface SnsPostListener {
		void onStart();

		/** stCode 200 means shared */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
