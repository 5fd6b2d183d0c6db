/*
 * Stand-in for UMeng social's UMSocialService (com.umeng.socialize.controller), a proprietary SDK no registry
 * serves: the share controller (the type of the Application's mController); UMServiceFactory gives one.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public interface UMSocialService {
	void setShareMedia(BaseShareContent content);

	void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);
}
