package com.vivo.ai.gpt.kit.vector.bean

/**
 * 向量搜索结果实体类
 * 用于封装向量搜索的返回结果
 */
class VectorResult {
    /**
     * 返回状态码
     */
    var code: Int = 0

    /**
     * 相似度分数数组
     */
    var score: FloatArray = floatArrayOf()

    /**
     * 返回消息
     */
    var message: String = ""
}
