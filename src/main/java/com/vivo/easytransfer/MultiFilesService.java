/*
 * Adds nothing to EasyTransferService; its onCreate only calls the parent's.
 */
package com.vivo.easytransfer;

import com.vivo.easytransfer.service.EasyTransferService;

public class MultiFilesService extends EasyTransferService {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
