package account;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import account2.AccountUtils;

/**
 * Reads the account app's account data (key in column 0, value in column 1) into a Bundle: from
 * the extras table when the account app supports it, else from its account info table. Never
 * returns null; a missing provider or a signed-out account gives an empty bundle.
 */
public final class AccountBundleReader {
    private final Context context;

    public AccountBundleReader(Context context) {
        this.context = context;
    }

    public Bundle read() {
        Bundle result = new Bundle();
        if (context == null) {
            return result;
        }
        Uri uri = AccountUtils.isExtrasDatabaseSupported() ? AccountUris.extrasUri : AccountInfoUris.accountInfoUri;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String key = cursor.getString(0);
                    String value = cursor.getString(1);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        result.putString(key, value);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AccountLog.logErrorWithThrowable("AccountBundleReader", "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
