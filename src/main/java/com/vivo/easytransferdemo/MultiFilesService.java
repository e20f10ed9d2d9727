/*
 * Runs the transfer framework's service with its default startup and adds nothing of its own.
 */
package com.vivo.easytransferdemo;

import com.vivo.easytransfer.service.EasyTransferService;

public class MultiFilesService extends EasyTransferService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
