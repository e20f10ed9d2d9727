/*
 * Serializable holder for one dish's original and translated names, image and thumbnail URLs, and
 * position.
 */
package com.vivo.system.translators.lib.camera.scan.translate.info

import java.io.Serializable

class DishInfo : Serializable {
    var oriName = ""
    var transName = ""
    var url = ""
    var thumbnailUrl = ""
    /**
     * Stays -1 until a position is assigned.
     */
    var position = -1

    override fun toString(): String {
        return "DishInfo(oriName='$oriName', transName='$transName', url='$url', thumbnailUrl='$thumbnailUrl', position=$position)"
    }
}
