/*
 * Singleton AccountEventListener that registers with AidlManager when it is created and relays
 * only account info results. Each result is reposted to the main thread and given to the listener
 * field if it is set. The other callbacks do nothing.
 */
package account;

public final class GetOpenidAidl implements AccountEventListener {

	public static volatile GetOpenidAidl instance;
	/**
	 * Receiver of relayed account info; null means results are dropped.
	 */
	public AccountInfoListener listener;

	public GetOpenidAidl() {
		AidlManager.getInstance().addListener(this);
	}

	public static GetOpenidAidl getInstance() {
		if (instance == null) {
			synchronized (GetOpenidAidl.class) {
				if (instance == null) {
					instance = new GetOpenidAidl();
				}
			}
		}

		return instance;
	}

	@Override
	public final int getState() {
		// State is 1 while a listener is set and 0 otherwise.
		return listener != null ? 1 : 0;
	}

	@Override
	public final void reset() {
	}

	@Override
	public final void onAccountVerifyResult(int code, String message, String data) {
	}

	@Override
	public final void onAccountTrustVerifyResult(int code, String message, String data, String extra) {
	}

	@Override
	public final void onAccountInfoResult(final String openid, final String vivoToken, final String userName, final boolean isLogin) {
		AccountLog.logDebug("GetOpenidAidl", "onAccountInfoResult mInMainThread: true");
		MainThreadHandler.getMainHandler().post(new Runnable() {
			@Override
			public final void run() {
				AccountLog.logDebug("GetOpenidAidl", "onAccountInfoResult, listener : " + (listener != null));
				// The listener is read when the task runs, not when it is posted, so setting or
				// clearing it in between decides whether that result is delivered.
				AccountInfoListener currentListener = GetOpenidAidl.this.listener;
				if (currentListener != null) {
					currentListener.onAccountInfoReceived(openid, vivoToken, userName, isLogin);
				}
			}
		});
	}

	@Override
	public final void onAccountsChange(int code, String message, String data) {
	}
}
