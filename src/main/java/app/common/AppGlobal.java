/*
 * Holds app-wide state in static fields and in a singleton that hooks the platform's theme-icon
 * callbacks and passes fillet, color and color-wheel changes on to CallbackRegistry. The private
 * constructor creates a TaskBarStatusObserver, and every task bar query and listener call goes
 * through it. initThemeIconManager registers the callbacks and seeds filletLevel.
 * releaseThemeIconListeners unregisters them through ThemeIconManager. The singleton also keeps a
 * list of activities that callers add and remove.
 */
package app.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.framework.themeicon.ThemeIconManager;

import java.util.ArrayList;
import java.util.List;

import app.translator.util.AppLogger;
import app.translator.util.BooleanListener;
import app.translator.util.CallbackRegistry;
import app.translator.util.CaptionUtils;
import app.translator.util.TaskBarStatusObserver;
import app.translator.util.ThemeIconManagerWrapper;

import feature.FeatureSupport;

import vivo.app.themeicon.SystemColorListener;
import vivo.app.themeicon.SystemColorWheelListener;
import vivo.app.themeicon.SystemFilletListener;

public class AppGlobal {
	public static Application application;
	private static AppGlobal instance;
	public boolean active = true;
	public static String label;
	public static String tagName = "translator";
	public static List<String> pendingList = new ArrayList();
	public static boolean filletEnabled;
	/**
	 * Starts at -1. It is overwritten by each fillet callback and by the manager's theme icon
	 * version read in initThemeIconManager.
	 */
	public static int filletLevel = -1;
	public static int fillet;
	public static float radius;
	public static String themeTag = "translator";
	/**
	 * Read-aloud settings chosen on the playback screens: the timbre's value, the voice that
	 * read-aloud asks for (empty for the engine's default), the speed (0.5 to 1.5) and the role
	 * reported with events.
	 */
	public static String timbreValue;
	public static float playbackSpeed = 1.0f;
	public static String role = "";
	/**
	 * Read once, when the class is initialized. isSupported returns this cached value, so later
	 * changes in FeatureSupport are not seen.
	 */
	public static boolean supported = FeatureSupport.getInstance().isSupported();
	private TaskBarStatusObserver taskBarStatusManager;
	private SystemColorWheelListener colorWheelListener;
	/**
	 * Of the two values it receives, only level is stored, in the static filletLevel. Both values
	 * are forwarded to CallbackRegistry when a registry exists.
	 */
	SystemFilletListener filletListener = new SystemFilletListener() {
		public void onSystemFilletChanged(int level, int fillet) {
			AppLogger.info("AppGlobal", "onSystemFilletChanged level: " + level + ", fillet: " + fillet);
			// Logs which thread the platform delivers the fillet callback on.
			AppLogger.info("AppGlobal", "onSystemFilletChanged level: " + Thread.currentThread().getName());
			AppGlobal.filletLevel = level;
			CallbackRegistry registry = CallbackRegistry.getInstance();
			if (registry != null) {
				registry.notifySizeChanged(level, fillet);
			}

		}
	};
	/**
	 * Forwards the three color values unchanged, or does nothing when no registry is available.
	 */
	SystemColorListener colorListener = (first, second, third) -> {
		CallbackRegistry registry = CallbackRegistry.getInstance();
		if (null != registry) {
			registry.notifyLayoutChanged(first, second, third);
		}

	};
	
	private AppGlobal() {
		this.taskBarStatusManager = new TaskBarStatusObserver();
	}
	
	/**
	 * Normally returns the instance built by the static initializer. A new one is built under the
	 * class lock only when that instance is null, for example when the constructor threw during
	 * class loading.
	 */
	public static AppGlobal getInstance() {
		AppGlobal global;
		if (instance == null) {
			synchronized(AppGlobal.class) {
				global = new AppGlobal();
				instance = global;
			}
		} else {
			global = instance;
		}

		return global;
	}
	
	/**
	 * A null context yields 0. Otherwise the radius comes from VThemeIconUtils, called with the
	 * arguments 100 and true.
	 */
	public static float getRadius2(Context context) {
		AppLogger.info("AppGlobal", "getRadius()");
		if (context == null) {
			return 0.0F;
		} else {
			return VThemeIconUtils.getCornerRadius(context, 100, true);
		}
	}
	
	public static boolean isSupported() {
		return supported;
	}
	
	/**
	 * Checks whether the listener class can be loaded at runtime. If it cannot, the error is
	 * logged and false is returned, so initThemeIconManager registers nothing.
	 */
	private boolean isSystemFilletSupported() {
		AppLogger.info("AppGlobal", "isSupportSystemFillet");

		try {
			Class.forName("vivo.app.themeicon.SystemFilletListener");
			return true;
		} catch (ClassNotFoundException e) {
			AppLogger.errorMessage("AppGlobal", e.getMessage());
			return false;
		}
	}

	public int getTaskBarStatus() {
		return this.taskBarStatusManager.getTaskBarHeight();
	}

	public boolean isTaskBarEnabled() {
		return this.taskBarStatusManager.isTaskBarShown();
	}

	/**
	 * Because this always returns true, ROM 14 and above take the color-wheel path, and the plain
	 * color listener is registered only below ROM 14.
	 */
	public boolean supportsColorWheel() {
		return true;
	}

	/**
	 * A null listener or a null observer is only logged; nothing is registered.
	 */
	public void registerTaskBarStatusListener(BooleanListener listener) {
		if (listener != null && this.taskBarStatusManager != null) {
			this.taskBarStatusManager.addListener(listener);
		} else {
			AppLogger.errorMessage("AppGlobal", "registerTaskBarStatusListener error");
		}
	}

	public void initThemeIconManager() {
		AppLogger.info("AppGlobal", "initThemeIconManager ");
		// These follow flags are set before the support probe, so they apply even when no listener
		// is registered.
		VThemeIconUtils.setFollowSystemColor(true);
		VThemeIconUtils.setFollowSystemFillet(true);
		if (this.isSystemFilletSupported()) {
			try {
				ThemeIconManagerWrapper manager = ThemeIconManagerWrapper.getInstance();
				SystemFilletListener filletCallback;
				if (manager != null) {
					filletCallback = this.filletListener;
					SystemColorListener colorCallback = this.colorListener;
					// The fillet listener is registered on every path. Only one of the color
					// listener and the color-wheel listener is registered.
					manager.registerFilletListener(filletCallback);
					if (CaptionUtils.isRom14OrAbove()) {
						if (this.supportsColorWheel()) {
							// Stored in a field so that releaseThemeIconListeners can unregister
							// the same object later.
							this.colorWheelListener = new SystemColorWheelListener() {
								public void onSystemColorWheelChanged(int level, int[] colors) {
									CallbackRegistry registry = CallbackRegistry.getInstance();
									if (registry != null) {
										registry.notifyPositions(level, colors);
									}

								}
							};
							manager.registerColorWheelListener(this.colorWheelListener);
						} else {
							manager.registerColorListener(colorCallback);
						}
					} else {
						manager.registerColorListener(colorCallback);
					}
				}

				if (manager != null) {
					// After registration, filletLevel is seeded from the manager's theme icon
					// version instead of waiting for the first callback.
					filletLevel = manager.getThemeIconVersion();
				}

				AppLogger.debug("AppGlobal", "level " + filletLevel);
			} catch (Exception e) {
				AppLogger.errorMessage("AppGlobal", "registerSystemColorObserver " + e);
			} catch (Error e) {
				AppLogger.errorMessage("AppGlobal", "registerSystemColorObserverError " + e);
			}
		}

	}

	/**
	 * Unregisters through ThemeIconManager directly. The color and fillet listeners are always
	 * passed, even if they were never registered. The wheel listener is passed only when it was
	 * created.
	 */
	public void releaseThemeIconListeners() {
		ThemeIconManager.getInstance().unregisterSystemColorChangeListener(this.colorListener);
		ThemeIconManager.getInstance().unregisterSystemFilletChangeListener(this.filletListener);
		if (CaptionUtils.isRom14OrAbove() && this.supportsColorWheel() && this.colorWheelListener != null) {
			ThemeIconManager.getInstance().unregisterSystemColorWheelChangeListener(this.colorWheelListener);
		}

	}

	/** The photo screens open now, in the order they were created; each adds itself and removes itself. */
	private final List<Activity> activities = new ArrayList<>();

	/**
	 * No duplicate check, so the same activity added twice appears twice.
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		// ArrayList.remove(Object) drops only the first matching entry.
		activities.remove(activity);
	}

	public void unregisterTaskBarStatusListener(BooleanListener listener) {
		if (listener != null && this.taskBarStatusManager != null) {
			this.taskBarStatusManager.removeListener(listener);
		} else {
			AppLogger.errorMessage("AppGlobal", "unregisterTaskBarStatusListener error");
		}
	}
	
	static {
		try {
			// Creates the singleton eagerly when the class loads. If construction fails, the error
			// is logged and instance stays null, so getInstance builds it on first use.
			instance = new AppGlobal();
		} catch (ExceptionInInitializerError e) {
			AppLogger.errorMessage("AppGlobal", "error : " + e.getMessage());
		} catch (RuntimeException e) {
			AppLogger.errorMessage("AppGlobal", "error : " + e.getMessage());
		}
	}
}
