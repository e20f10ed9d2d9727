/*
 * Sends a package report through FbeReportPresenter on a background executor. reportIfNeeded stops
 * if this instance has already reported, or if shared preferences hold true under a key built from
 * package name, version code and SDK version name. Otherwise it marks the instance as reported and
 * queues reportFbeInfoOnce.
 */
package account;

import android.content.Context;

import account.AppContext;

public final class AccountReporter {

	public static volatile AccountReporter instance;
	public final FbeReportPresenter reporter;

	public boolean reported = false;

	/**
	 * Keeps only the application context, so an Activity passed to getInstance is not retained.
	 */
	public AccountReporter(Context context) {
		reporter = new FbeReportPresenter(context.getApplicationContext());
	}

	/**
	 * The first caller's context builds the singleton, and later contexts are ignored.
	 */
	public static AccountReporter getInstance(Context context) {
		if (instance != null) {
			return instance;
		}

		synchronized (AccountReporter.class) {
			if (instance != null) {
				return instance;
			} else {
				instance = new AccountReporter(context);
				return instance;
			}
		}
	}

	public final void reportIfNeeded() {
		if (reported) {
			return;
		}

		Context context = AppContext.getContext();
		// Key format is package_versionCode_sdkVersionName, for example "com.example_12_1.0".
		String key = new StringBuffer().append(AppPackageInfo.getInstance().packageName).append("_")
				.append(AppPackageInfo.getInstance().versionCode).append("_")
				.append(AppPackageInfo.getInstance().sdkVersionName).toString();
		try {
			// A stored flag for this key means the report was already sent
			if (context.getSharedPreferences("accountSdk_shared_info", Context.MODE_PRIVATE).getBoolean(key, false)) {
				return;
			}
		} catch (Exception e) {
			// A failed read is logged and treated as not yet reported, so the report still goes
			// ahead.
			AccountLog.logError("AccountPreferencesHelper", "getBoolean failed key: " + key);
		}
		// Set before queueing so later calls in this process return early, even if the queued
		// report then fails.
		reported = true;

		// Exceptions inside the task are caught and logged, so none escape onto the executor
		// thread.
		ExecutorProvider.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					reporter.reportFbeInfoOnce();
				} catch (IllegalStateException e) {
					AccountLog.logError("AccountReportUtils", "reportPackageInfo IllegalStateException:" + e);
				} catch (Exception e) {
					AccountLog.logError("AccountReportUtils", "reportPackageInfo Exception:" + e);
				}
			}
		});
	}
}
