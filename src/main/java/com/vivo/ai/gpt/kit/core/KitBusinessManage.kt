/*
 * Chooses the protocol version for requests. An explicit protocolVersion in the params wins, then
 * the version of the business registered under the params' businessName, then "2.0". addBusiness
 * and initBusiness return the object so calls chain, and initBusiness must run first for the
 * params to count.
 */
package com.vivo.ai.gpt.kit.core

import com.vivo.ai.gpt.kit.core.KitConst.KitParamsKey
import com.vivo.ai.gpt.kit.core.version.IBusinessProtocolVersion

object KitBusinessManage {
    private var currentMap = HashMap<String, String>()
    private val businessNameList = HashMap<String, IBusinessProtocolVersion>()

    fun addBusiness(business: IBusinessProtocolVersion): KitBusinessManage {
        businessNameList[business.businessName()] = business
        return this
    }

    fun initBusiness(currentMap: HashMap<String, String>): KitBusinessManage {
        // Stores the caller's map itself, so later changes the caller makes to it show up in
        // getProtocolVersion.
        this.currentMap = currentMap
        return this
    }

    fun getProtocolVersion(): String {
        //初始化入参 > 业务曾自定义 > 默认值
        var version = currentMap[KitParamsKey.PROTOCOL_VERSION]
        if (version.isNullOrEmpty()) {
            // Example: params {businessName=x} with business "x" registered at "3.0" give "3.0"; a
            // missing businessName looks up "" and, with no match, falls back to "2.0".
            version =
                businessNameList[currentMap[KitParamsKey.BUSINESS_NAME] ?: ""]?.protocolVersion() ?: "2.0"
        }
        return version
    }
}
