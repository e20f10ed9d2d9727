package com.vivo.ai.skillkit.client

import android.content.Context
import android.os.Bundle

interface SkillClient {

    companion object SkillClientCompanion {

        private var instance: SkillClient? = null

        /**
         * 获取 SkillCallClient 实例
         * @param appContext 应用Context
         */
        @Synchronized
        fun getInstance(appContext: Context): SkillClient {

            // Created once on first use. Later calls return that instance and ignore their
            // appContext.
            if(instance != null)
                return instance!!;

            instance = SkillClientImpl(appContext)
            return instance!!;
        }
    }

    /**
     * 调用Skill的call方法
     * @param json Skill调用参数 json字符串
     * @param bundle Skill调用扩展参数 Bundle
     * @param callback Skill调用返回回调
     */
    fun asyncCall(json: String?, bundle: Bundle? = null, callback: SkillCallback,  sync: Boolean = false): SkillRequest

}
