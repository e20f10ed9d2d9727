package com.vivo.aisdk.mlupdate.local.api;

/**
 * The answer type of an update check; OfflineModelManager, its only caller, reads no member.
 */
public class ResponseResult {
}
