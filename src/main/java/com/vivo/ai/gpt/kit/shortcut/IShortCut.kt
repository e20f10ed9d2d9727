package com.vivo.ai.gpt.kit.shortcut

import com.vivo.ai.gpt.kit.core.IKitInit
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient

/**
 * Description: 快捷操作接口
 */
interface IShortCut:IKitInit {

    /**
     * 执行快捷操作
     * @param json 快捷操作数据
     * @param listener 回调
     */
    fun executeShortCut(json: String, listener: IShortCutListener)

    /**
     * 初始化
     * @param taskClient TaskClient
     */
    fun init(taskClient: ITaskClient)
    /**
     * 快捷操作接口
     */
    interface IShortCutListener {
        /**
         * 执行结果 接口
         * 回调执行完成的结果
         */
        fun onResult(result: String, code: Int)
    }
}
