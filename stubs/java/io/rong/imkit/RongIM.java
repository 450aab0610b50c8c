// Stand-in for RongIM's io.rong.imkit.RongIM (an IM service; no IM server is reached). connect answers
// through the callback on the main thread, setUserInfoProvider keeps the provider, and startPrivateChat
// asks the provider for the user it chats with.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	private static final RongIM instance = new RongIM();
	private static UserInfoProvider userInfoProvider;
	private UserInfo chatUser;

	public static RongIM getInstance() {
		return instance;
	}

	/** An empty token is refused; any other token connects, the token standing for the user id. */
	public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) callback.onTokenIncorrect();
				else callback.onSuccess(token);
			}
		});
		return instance;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		chatUser = userInfoProvider == null ? null : userInfoProvider.getUserInfo(targetUserId);
	}
}
