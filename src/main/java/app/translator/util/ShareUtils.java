package app.translator.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import app.util.MiscUtil;
import app.util.ShareItem;
import app.util2.MainUtils;

/**
 * The photo-translation screens' names for the request, error-code and share helpers that
 * {@link MiscUtil} and {@link MainUtils} hold.
 */
public final class ShareUtils {
    private ShareUtils() {
    }

    /** A fresh request id (a random UUID). */
    public static String randomUuid() {
        return MiscUtil.generateUuid();
    }

    /** A fresh request id, kept as the last request of the app (MainUtils.lastRequestId). */
    public static String generateRequestId() {
        MainUtils.lastRequestId = MiscUtil.generateUuid();
        return MainUtils.lastRequestId;
    }

    /** Codes the translate service gives for a request it knows it cannot serve. */
    public static boolean isKnownErrorCode(int code) {
        return MainUtils.isKnownErrorCode(code);
    }

    /** Service-side failures (12000..12102 and 71005), after which a retry is offered. */
    public static boolean isRetryCode(int code) {
        return MiscUtil.isServiceErrorCode(code);
    }

    public static boolean isKeyguardLocked(Context context) {
        return MiscUtil.isKeyguardLocked(context);
    }

    public static Intent createShareIntent(Uri uri) {
        return MiscUtil.createShareIntent(uri);
    }

    /** The apps that take a shared image, in the order of the share sheet. */
    public static ArrayList<ShareItem> getShareTargets() {
        return MiscUtil.getShareAppList();
    }

    /** The ROM lets the app follow the theme's colours and corners. */
    public static boolean isThemeCustomSupported() {
        return MiscUtil.isRomVersionSupported();
    }
}
