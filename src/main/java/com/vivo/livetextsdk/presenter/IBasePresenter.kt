package com.vivo.livetextsdk.presenter

/**
 * The life of a presenter that drives a live view (the camera): made ready (init), running
 * (start), paused (stop) and let go (destroy).
 */
interface IBasePresenter {
    fun init()

    fun start()

    fun stop()

    fun destroy()
}
