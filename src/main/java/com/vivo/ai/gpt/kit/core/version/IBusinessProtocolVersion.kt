package com.vivo.ai.gpt.kit.core.version

/**
 * A business known to the kit and the protocol version it speaks (KitBusinessManage).
 */
interface IBusinessProtocolVersion {
    fun businessName(): String

    fun protocolVersion(): String
}
