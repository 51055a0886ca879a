// Stand-in for the WeChat SDK (the WeChat app, its sign-in and billing service can't be had here): only the members the plugin calls.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString("type", "share");
			bundle.putInt("scene", scene);
			bundle.putString("webpageUrl", message.mediaObject.webpageUrl);
			bundle.putString("title", message.title);
			bundle.putString("description", message.description);
			bundle.putByteArray("thumbData", message.thumbData);
		}
	}
}
