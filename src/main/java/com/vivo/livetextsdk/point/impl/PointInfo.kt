/*
 * Collects the context attached to a live-text tracking point: a numeric source type, session
 * fields that are set together, and the current multi-window and freeform window state. updateType
 * maps LiveTextConfig.source_id through PointConstant.SourceId. The two screen getters query
 * LiveTextManager's context on every call and return short numeric strings, giving "0" when the
 * mode is off or the lookup fails. setPointInfo does not touch type, so updateType has to be
 * called separately.
 */
package com.vivo.livetextsdk.point.impl

import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.manager.LiveTextManager
import com.vivo.livetextsdk.point.PointConstant
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.ReflectUtils
import com.vivo.livetextsdk.utils.SupportUtils

class PointInfo {
    /**
     * Empty until updateType runs.
     */
    var type = ""
    var isStatic = false
    var traceId = ""
    var activityName = ""

    //当前页面蒙层是否可见
    var isMantleViewVisible = View.GONE
    var timeEnter = 0L

    /**
     * 更新来源ID
     */
    fun updateType() {
        // Read at call time: for source_id "picture" (SourceId.ALBUM), type becomes "2", and any
        // unlisted value gives "0".
        type = when (LiveTextConfig.source_id) {
            PointConstant.SourceId.CAMERA -> "1"
            PointConstant.SourceId.ALBUM -> "2"
            PointConstant.SourceId.BROWSER -> "3"
            PointConstant.SourceId.SCREEN_SHOT -> "4"
            PointConstant.SourceId.INPUT_BOX -> "5"
            PointConstant.SourceId.TYPE_WRITING -> "6"
            PointConstant.SourceId.INTELLIGENT_VISION -> "7"
            PointConstant.SourceId.SIDE_BAR -> "8"
            PointConstant.SourceId.TRANSLATOR -> "9"
            else -> "0"
        }
    }

    /**
     * 获取多屏状态
     * @return "0" 正常,1:左右分屏,2:上下分屏
     */
    fun getMultiScreenState(): String {
        var multiScreenState = "0"
        if (SupportUtils.isInMultiWindowMode(LiveTextManager.instance.context)) {
            // When the setting is missing, the default 2 is used, which yields "2".
            val split = Settings.Global.getInt(
                LiveTextManager.instance.context.contentResolver,
                "multiwindow_dock_side", 2
            )
            // Values 1 and 3 become "1" and values 2 and 4 become "2"; any other value leaves "0".
            when (split) {
                1 -> multiScreenState = "1"
                2 -> multiScreenState = "2"
                3 -> multiScreenState = "1"
                4 -> multiScreenState = "2"
            }
        }
        return multiScreenState
    }

    /**
     * 获取自由窗口状态
     */
    fun getVivoFreeformTasksInfoInScreen(): String {
        var freeState = "0"
        if (SupportUtils.isScreenInFreeFormMode(LiveTextManager.instance.context)) {
            try {
                //获取windowmanagerglobal对象
                val globalClass = ReflectUtils.getClass("android.view.WindowManagerGlobal")
                val sGlobalObject =
                    ReflectUtils.callStaticObjectMethodEx(globalClass, "getWindowManagerService")
                //调用getVivoFreeformTasks
                val vivoFreeformTasksResult =
                    ReflectUtils.callObjectMethod(sGlobalObject, "getVivoFreeformTasks")
                // A result that is not a list, or any Exception in the reflective calls, is logged
                // and leaves freeState at "0".
                val tasksResult = vivoFreeformTasksResult as List<Bundle>
                // Task counts are capped: 3 or more tasks give "2", and smaller counts are
                // returned as they are, such as "1".
                if (tasksResult.size > 2) { //超过2个按2计
                    freeState = "2"
                } else {
                    freeState = tasksResult.size.toString()
                }
            } catch (e: Exception) {
                Log.e("PointInfo", "getVivoFreeformTasksInfo e=$e")
            }
        }
        return freeState
    }

    /**
     * Overwrites all four session fields at once; type and isMantleViewVisible keep their current
     * values.
     */
    fun setPointInfo(isStatic: Boolean, traceId: String, activityName: String, timeEnter: Long) {
        this.isStatic = isStatic
        this.traceId = traceId
        this.activityName = activityName
        this.timeEnter = timeEnter
    }
}
