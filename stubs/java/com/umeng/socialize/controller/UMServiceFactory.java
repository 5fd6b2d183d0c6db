/*
 * Stand-in for UMeng social's UMServiceFactory (com.umeng.socialize.controller), a proprietary SDK no registry
 * serves. The share service is not rebuilt: the UMSocialService it gives reports every share as done
 * (onStart, then onComplete with code 200) without sending anything.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {
			@Override
			public void setShareMedia(BaseShareContent content) {
			}

			@Override
			public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
				// Both callbacks run before postShare returns; UMeng reports the result later.
				if (listener != null) {
					listener.onStart();
					listener.onComplete(platform, 200, new SocializeEntity());
				}
			}
		};
	}
}
