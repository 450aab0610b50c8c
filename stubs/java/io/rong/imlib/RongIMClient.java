// Stand-in for RongIM's io.rong.imlib.RongIMClient: the connect callback and its error codes.
package io.rong.imlib;

public class RongIMClient {

	public enum ErrorCode {
		RC_CONN_ID_REJECT
	}

	public static abstract class ConnectCallback {

		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}
}
