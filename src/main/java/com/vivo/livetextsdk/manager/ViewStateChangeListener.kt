/*
 * Callbacks an IPhotoPresenter's host receives when the text selection, cutout, live button or
 * mantle view changes state.
 */
package com.vivo.livetextsdk.manager

interface ViewStateChangeListener {
    //文本区域界面是否显示
    fun selectViewChange(visible: Boolean)

    //抠图结果显示隐藏
    fun cutoutVisible(visible: Boolean)

    //长按控件的状态监听
    fun liveButtonChange(buttonState: Int)

    //长按控件被点击
    fun liveButtonClick(start: Boolean)

    //点击屏障区域变化
    fun mantleviewChange(mantleViewState: Int)
}
