/*
 * Groups MIME type strings by media kind in nested objects, so callers reference a value by kind
 * and name, such as MmMimeType.Image.PNG. Each value is a compile-time constant.
 */
package com.vivo.ai.gpt.kit.memory.bean

import keep.ModelKeep

@ModelKeep
object MmMimeType {
    // image/* 图片
    object Image {
        const val GIF = "image/gif"
        const val JPEG = "image/jpeg"
        const val PNG = "image/png"
        const val WEBP = "image/webp"
    }

    // audio/* 音频
    object Audio {
        const val BASIC = "audio/basic"
        const val RAM = "audio/x-pn-realaudio"
    }

    // video/* 视频
    object Video {
        const val AVI = "video/x-msvideo"
        const val MPEG = "video/mpeg"
    }

    // file/* 文件
    object File {
        /**
         * Unlike the other groups, these values use a file/ prefix instead of a registered
         * top-level MIME type.
         */
        const val DOC = "file/doc"
        const val PDF = "file/pdf"
        const val PPT = "file/ppt"
        const val TXT = "file/txt"
        const val EXCEL = "file/excel"
    }

    // 压缩包
    object Zip {
        /**
         * Archive types sit under the application/ prefix.
         */
        const val TAR = "application/x-tar"
        const val GZIP = "application/x-gzip"
    }
}
