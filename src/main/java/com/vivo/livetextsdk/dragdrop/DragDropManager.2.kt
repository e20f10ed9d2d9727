package com.vivo.livetextsdk.dragdrop

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.os.Build
import android.view.DragEvent
import android.view.SurfaceControl
import android.view.View
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.ReflectUtils
import com.vivo.livetextsdk.utils.SystemUtils

private const val DRAG_FLAG_REQUEST_SURFACE_FOR_START_ANIMATION = "DRAG_FLAG_REQUEST_SURFACE_FOR_START_ANIMATION"
private const val DRAG_FLAG_REQUEST_SURFACE_FOR_END_ANIMATION = "DRAG_FLAG_REQUEST_SURFACE_FOR_END_ANIMATION"

@SuppressLint("BlockedPrivateApi")
fun DragEvent.getSurfaceControl(): SurfaceControl? {
    try {
        // Reads the private mDragSurface field by reflection; any failure, such as a missing field
        // or denied access, is caught and gives null.
        val fieldSurfaceControl = javaClass.getDeclaredField("mDragSurface")
        fieldSurfaceControl.isAccessible = true
        val surfaceControl = fieldSurfaceControl[this]
        Log.e("DragDropManager", "startDragAnimation surfaceControl: $surfaceControl")
        // SurfaceControl exists only from API 29 (Q), and the type check also turns a null field
        // value into null.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && surfaceControl is SurfaceControl) {
            surfaceControl
        } else {
            null
        }
    } catch (e: java.lang.Exception) {
        Log.e("DragDropManager", "startDragAnimation error: ${e.message}")
    }
    return null
}

fun View.startDragAndDropExt(clipData: ClipData?, shadowBuilder: View.DragShadowBuilder?, localState: Any?, startAnimation: Boolean=false): Boolean{
    val startResult = if (startAnimation) {
        // Flag values are looked up by name at runtime; a missing value falls back to 0, which
        // adds no bit to the flag mask.
        val startAnimationConstValue: Int = SystemUtils.getFiledValueFromView(DRAG_FLAG_REQUEST_SURFACE_FOR_START_ANIMATION) as Int? ?: 0
        val endAnimationConstValue: Int = SystemUtils.getFiledValueFromView(DRAG_FLAG_REQUEST_SURFACE_FOR_END_ANIMATION) as Int? ?: 0
        Log.e("DragDropManager", "startDragAnimation startDragAndDropExt startAnimationConstValue : $startAnimationConstValue,endAnimationConstValue: $endAnimationConstValue")
        //额外请求开始和结束动画的 surface 标记
        startDragAndDrop(clipData, shadowBuilder, localState, View.DRAG_FLAG_GLOBAL or View.DRAG_FLAG_GLOBAL_URI_READ or View.DRAG_FLAG_GLOBAL_URI_WRITE or startAnimationConstValue or endAnimationConstValue)
    } else {
        //默认的拖拽标记
        startDragAndDrop(clipData, shadowBuilder, localState,  View.DRAG_FLAG_GLOBAL or View.DRAG_FLAG_GLOBAL_URI_READ or View.DRAG_FLAG_GLOBAL_URI_WRITE)
    }

    // 开始拖拽时取消岛的缩放
    try {
        // Runs whatever startDragAndDrop returned; failures here are only logged and never change
        // the returned result.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE)
        val service = ReflectUtils.callObjectMethod(am, "getService")
        ReflectUtils.callObjectMethod(service, "cancelIslandScale")
    } catch (throwable: Throwable) {
        Log.e("DragDropManager", "cancelIslandScale error: $throwable")
    }
    return startResult
}
