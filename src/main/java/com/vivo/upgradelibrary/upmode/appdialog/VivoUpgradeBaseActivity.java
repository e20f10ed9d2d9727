/*
 * Base for the upgrade dialog activities. It logs lifecycle callbacks and tracks in mStarted
 * whether the activity is between onStart and onStop. Static AtomicBoolean flags hold
 * upgrade-active, dialog-showing and suppressed state, shared by every instance and thread through
 * static setters. Static helpers resolve resources by name and show a toast from a string resource
 * name, behind a builder switch and an optional listener veto. Another helper launches
 * VivoUpgradeActivityDialog as a new task from the helper's context.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class VivoUpgradeBaseActivity extends Activity

{

	/**
	 * Looks up a resource by type (entryName) and name in the app's own package. getIdentifier
	 * gives 0 when nothing matches, and a thrown exception also leaves 0, so callers must treat 0
	 * as "missing".
	 */
	public static int getResourceId(Context context, String entryName, String resName) {
		int retValue = 0;

		try {
			retValue = context.getResources().getIdentifier(resName, entryName,
					context.getPackageName());
		} catch (Exception e) {
			LogPrinter.print("VivoUpgradeBaseActivity", "resource " + entryName + " " + resName + " not found.");
			e.printStackTrace();
		}

		return retValue;
	}

	/**
	 * True from the end of onStart until the start of onStop; subclasses read it to know the
	 * activity is visible.
	 */
	protected boolean mStarted;

	/**
	 * Static, so the flags describe the whole process rather than one activity instance; atomics
	 * keep reads and writes visible across threads.
	 */
	protected final static AtomicBoolean sUpgradeActive = new AtomicBoolean(false);
	protected final static AtomicBoolean sDialogShowing = new AtomicBoolean(false);

	protected final static AtomicBoolean sSuppressed = new AtomicBoolean(false);

	public static boolean isUpgradeActive() {
		return sUpgradeActive.get();
	}

	public static void setUpgradeActive() {
		sUpgradeActive.set(true);
	}

	public static void clearUpgradeActive() {
		sUpgradeActive.set(false);
	}

	public static void setSuppressed() {
		sSuppressed.set(true);
	}

	public static void clearSuppressed() {
		sSuppressed.set(false);
	}
	public interface BooleanCallback {
		void onResult(boolean result);
	}
	@Override
	public void finish() {
		super.finish();
		LogPrinter.print("VivoUpgradeBaseActivity", ">>>>>>finish", "isFinishing:", isFinishing());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogPrinter.print("VivoUpgradeBaseActivity", ">>>>>>onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		LogPrinter.print("VivoUpgradeBaseActivity", ">>>>>>onDestroy");
		super.onDestroy();
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		// Forwards the change to a host-registered callback when one exists; with none registered,
		// the event is only logged.
		UpgrageModleHelper.OnActivityMultiWindowChangedCallback callback = UpgrageModleHelper.getInstance().getOnActivityMultiWindowChangedCallback();
		if (callback != null) {
			callback.onActivityMultiWindowChanged(this, isInMultiWindowMode);
		}
		LogPrinter.print("VivoUpgradeBaseActivity", "onMultiWindowModeChanged sdk:" + Build.VERSION.SDK_INT, "callback:" + callback);
	}
	@Override
	public void onResume() {
		LogPrinter.print("VivoUpgradeBaseActivity", ">>>>>>onResume");
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		LogPrinter.print("VivoUpgradeBaseActivity", ">>>>>>onStart");
		super.onStart();
		// Set after super.onStart so the flag only turns true once the framework has started the
		// activity.
		mStarted = true;
	}

	@Override
	protected void onStop() {
		LogPrinter.print("VivoUpgradeBaseActivity", ">>>>>>onStop");
		// Cleared before super.onStop, so code running during the stop already sees the activity
		// as not started.
		mStarted = false;
		super.onStop();
	}

	/**
	 * Checks run in order: the builder's toast switch, empty name or null context, resolving the
	 * string, then the listener veto. For example, a name with no string resource gives id 0, then
	 * null text, and returns after logging.
	 */
	public static void showToast(Context context, String resName) {
		if(!UpgradeModleBuilder.sToastEnabled) {
			return;
		}
		if (TextUtils.isEmpty(resName) || null == context) {
			return;
		}
		// a missing resource yields id 0
		int resId = getResourceId(context, "string", resName);
		// Id 0 is never passed to getString, since no string resource has that id.
		String message = resId == 0 ? null : context.getString(resId);
		if (TextUtils.isEmpty(message)) {
			LogPrinter.print("VivoUpgradeBaseActivity", resName, " : ", "is not exit!!");
			return;
		}
		UpgrageModleHelper.ToastListener toastListener = UpgrageModleHelper.getInstance().getmToastListener();
		if(toastListener != null) {
			// A registered listener returning false cancels the toast; with no listener, the toast
			// always shows.
			boolean willShow = toastListener.onShowToast(resName);
			if(!willShow) {
				return;
			}
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uses the helper's stored context, not an activity, which is why FLAG_ACTIVITY_NEW_TASK is
	 * added. The back flag extra is only present when needBack is true.
	 */
	protected static void startDialogActivity(boolean needBack) {
		LogPrinter.print("VivoUpgradeBaseActivity", "startActivityDialog", needBack);
		Intent intent = new Intent(
				UpgrageModleHelper.getContext(),
				VivoUpgradeActivityDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (needBack) {
			intent.putExtra("intent_start_activity_show_back_flag", true);
		}
		UpgrageModleHelper.getContext().startActivity(intent);
	}
}
