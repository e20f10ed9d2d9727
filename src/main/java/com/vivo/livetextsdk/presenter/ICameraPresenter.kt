/*
 * Declares what a camera presenter adds to IBasePresenter. Widgets are handed over through one of
 * two binding methods: setView for the capture layout, or setInputView for the input layout. The
 * presenter also takes a result callback and a configuration-change notice.
 */
package com.vivo.livetextsdk.presenter

import android.widget.ImageButton
import android.widget.TextView

import com.vivo.health.widget.SmoothRoundImageView
import com.vivo.livetextsdk.widget.DrawSectionView
import com.vivo.livetextsdk.widget.DynamicTrackView
import com.vivo.livetextsdk.widget.GuideView
import com.vivo.livetextsdk.widget.InputSelectTextView
import com.vivo.livetextsdk.widget.InsertButton
import com.vivo.livetextsdk.widget.LiveTextButton
import com.vivo.livetextsdk.widget.MantleView
import com.vivo.livetextsdk.widget.MaskView
import com.vivo.livetextsdk.widget.SelectTextView

interface ICameraPresenter : IBasePresenter {
    /**
     * drawSectionView defaults to null, so callers whose layout lacks that widget can leave it
     * out.
     */
    fun setView(
        dynamicTrackView: DynamicTrackView,
        maskView: MaskView,
        selectTextView: SelectTextView,
        liveTextButton: LiveTextButton,
        smoothRoundImageView: SmoothRoundImageView,
        mantleView: MantleView,
        guideView: GuideView,
        drawSectionView: DrawSectionView? = null
    )

    /**
     * The parameter names here do not always match their types, so callers should bind by position
     * and type rather than by name.
     */
    fun setInputView(
        dynamicTrackView: DynamicTrackView,
        maskView: InputSelectTextView,
        selectTextView: LiveTextButton,
        cancelButton: SmoothRoundImageView,
        tvInsert: TextView,
        mInsertButton: InsertButton,
        guideFrameView: GuideView,
        guideBottomView: GuideView,
        editText: ImageButton,
    )

    fun setLiveTextResultCallback(callback: InputPresenter.LiveTextResultCallback)
    fun onConfigurationChanged()
}
