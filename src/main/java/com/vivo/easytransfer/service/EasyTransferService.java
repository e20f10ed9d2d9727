package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.vivo.easytransfer.chunk.BackupRestoreBase;

/**
 * The service that the device-to-device transfer app binds to move this app's data. The app names
 * its BackupRestoreBase implementation in the service's meta-data "backup_restore_class"; the
 * service makes one instance in onCreate and hands it out through its binder.
 */
public class EasyTransferService extends Service {
    private static final String TAG = "EasyTransferService";
    public static final String META_BACKUP_RESTORE_CLASS = "backup_restore_class";

    private BackupRestoreBase backupRestore;
    private final TransferBinder binder = new TransferBinder();

    /** Gives the bound side the app's backup and restore callbacks. */
    public class TransferBinder extends Binder {
        public BackupRestoreBase getBackupRestore() {
            return backupRestore;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        backupRestore = createBackupRestore();
    }

    private BackupRestoreBase createBackupRestore() {
        try {
            ServiceInfo info = getPackageManager().getServiceInfo(
                    new ComponentName(this, getClass()), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String className = meta == null ? null : meta.getString(META_BACKUP_RESTORE_CLASS);
            if (className == null) {
                Log.w(TAG, "no " + META_BACKUP_RESTORE_CLASS + " meta-data");
                return null;
            }
            return (BackupRestoreBase) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create the backup class", e);
            return null;
        }
    }

    public BackupRestoreBase getBackupRestore() {
        return backupRestore;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
