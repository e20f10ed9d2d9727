/*
 * Collects account identity data into a Bundle by one of two paths, chosen by whether AIDL
 * password verification is supported. The supported path queries a content provider and copies
 * each row's first two columns as key and value. The other path asks the system-app implementation
 * for the encrypted phone, encrypted email, login name and openid, and only when logged in. Both
 * paths return a non-null Bundle that is empty when nothing is found.
 */
package account;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import account2.AccountUtils;
import account.AppContext;

public final class AccountRecoveryHelper {

    public static final Uri recoveryUri= Uri.parse("content://com.evmerel.account.accountinfo/recoveryAccountInfo");
    public static final Uri reinstallRomUri= Uri.parse("content://com.evmerel.account.accountinfo/reinstallRomAccountInfo");



    /**
     * 获取账号数据
     */
    public static Bundle getRecoveryInfo(){
        AccountLog.logInfo("AccountRecoveryPresenter","getAccountRecovery");
        if(AccountUtils.isAidlVerifyPasswordSupported()){
            AccountLog.logInfo("AccountRecoveryPresenter","isAccountSupportAIDLVerifyPassword");
            AccountLog.logDebug("AccountRecoveryPresenter","getAccountNewRecovery");
            Bundle result = new Bundle();
            Cursor cursor=null;
            try {
                // Any query or cursor failure is logged, and the method returns whatever rows were
                // copied before it.
                cursor=AppContext.getContext().getContentResolver().query(recoveryUri,null,null,null,null);
                AccountLog.logInfo("AccountRecoveryPresenter","cursor is null "+(cursor == null));
                if(cursor != null && cursor.moveToFirst()){
                    AccountLog.logInfo("AccountRecoveryPresenter","cursor has data");
                    do{
                        // Column 0 is the key and column 1 the value. Rows with an empty key or
                        // value are skipped, and a later row with the same key overwrites an
                        // earlier one.
                        String key=cursor.getString(0);
                        String value=cursor.getString(1);
                        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                            result.putString(key,value);
                        }
                    }while(cursor.moveToNext());
                }
            } catch (Exception e) {
                AccountLog.logErrorWithThrowable("AccountRecoveryPresenter","",e);
            }finally {
                // The cursor is closed on every path, including after an exception.
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                }
            }

            return result;
        }else {
            AccountLog.logDebug("AccountRecoveryPresenter","getAccountOldRecovery");
            Bundle result = new Bundle();
            if(AccountInfoSysAppImpl.getInstance().isLogin()) {
                AccountLog.logDebug("AccountRecoveryPresenter","isLogin true");
                String encryptPhone = AccountInfoSysAppImpl.getInstance().getPhoneNumber(true);
                String encryptEmail = AccountInfoSysAppImpl.getInstance().getEmail(true);
                String name = AccountInfoSysAppImpl.getInstance().getLoginName(true);
                String openid=AccountInfoSysAppImpl.getInstance().getAccountData("openid");

                // Only non-empty values are stored, so callers can test presence with containsKey.
                if(!TextUtils.isEmpty(encryptPhone)) {
                    AccountLog.logDebug("AccountRecoveryPresenter","encryptPhone not empty");
                    result.putString("encryptPhone",encryptPhone);
                }
                if(!TextUtils.isEmpty(encryptEmail)){
                    AccountLog.logDebug("AccountRecoveryPresenter","encryptEmail not empty");
                    result.putString("encryptEmail",encryptEmail);
                }
                if(!TextUtils.isEmpty(name)){
                    AccountLog.logDebug("AccountRecoveryPresenter","name not empty");
                    result.putString("name",name);
                }
                if(!TextUtils.isEmpty(openid)){
                    result.putString("openid",openid);
                }
            }
            return result;
        }
    }
}
