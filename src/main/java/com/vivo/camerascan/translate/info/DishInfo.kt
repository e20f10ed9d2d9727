/*
 * Serializable record of one dish: its original and translated names, image and thumbnail links,
 * and a position that stays -1 until set.
 */
package com.vivo.camerascan.translate.info

import java.io.Serializable

class DishInfo : Serializable {
    var oriName: String = ""
    var transName: String = ""
    var url: String = ""
    var thumbnailUrl: String = ""
    var position = -1
    override fun toString(): String {
        return "DishInfo(oriName='$oriName', transName='$transName', url='$url', thumbnailUrl='$thumbnailUrl', position=$position)"
    }
}
