/*
 * Records a stored image, video or file by local path, optional URL and MIME type, with optional
 * extra text. No constructor takes mediaId, so it stays null unless it is assigned after
 * construction.
 */
package com.vivo.ai.gpt.kit.memory.bean

import keep.ModelKeep

/**
 * Description: 图片/视频/文件沉淀信息
 */
@ModelKeep
class MmIndex {
    var mediaId: String? = null
    var filePath: String = ""
    var fileUrl: String? = null
    var mimeType: String = ""
    var extra: String? = null

    constructor()

    constructor(filePath: String, fileUrl: String?, mimeType: String) {
        this.filePath = filePath
        this.fileUrl = fileUrl
        this.mimeType = mimeType
    }

    constructor(filePath: String, fileUrl: String?, mimeType: String, extra: String?) {
        this.filePath = filePath
        this.fileUrl = fileUrl
        this.mimeType = mimeType
        this.extra = extra
    }

    override fun toString(): String {
        // extra is wrapped in quotes even when it is null, so a missing value prints as 'null'.
        return "MmIndex(mediaId=$mediaId, filePath='$filePath', fileUrl=$fileUrl, mimeType='$mimeType', extra='$extra')"
    }

}
