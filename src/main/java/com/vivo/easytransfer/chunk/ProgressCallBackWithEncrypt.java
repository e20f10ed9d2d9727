package com.vivo.easytransfer.chunk;

/**
 * Progress of a backup or restore that separates encrypted data (sType ENCRYPT_ONLY, ENCRYPT_NOT
 * or DATA_ALL of DataBackupRestore); the calls are those of ProgressCallBack.
 */
public interface ProgressCallBackWithEncrypt extends ProgressCallBack {
}
