package app.util

import android.os.Looper

// This code is used to run a lambda function when the message queue is idle.
// The "deferUntilIdle" parameter determines whether to execute the lambda immediately or wait for an idle message queue before executing it.
fun runWhenIdle(deferUntilIdle: Boolean, action: () -> Unit) {
    if (deferUntilIdle) {
        // 消息队列空闲，通常是指 Looper 处理完所有消息，正在等待新消息时的状态。
        Looper.myQueue().addIdleHandler {
            action.invoke()
            // Returning false removes the handler after one run
            false
        }
    } else {
        action.invoke()
    }
}
