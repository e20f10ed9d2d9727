package com.vivo.ai.gpt.kit.vector.bean

/**
 * 向量查询参数实体类
 * 用于封装向量搜索请求的查询条件
 */
class VectorQuery {
    /**
     * 搜索查询文本
     */
    var query: String = ""
    
    /**
     * 超时时间，默认值为-1
     */
    var timeout: Int = -1
}
