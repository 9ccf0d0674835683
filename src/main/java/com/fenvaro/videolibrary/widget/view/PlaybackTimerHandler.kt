package com.fenvaro.videolibrary.widget.view

import android.os.Handler
import android.os.Looper
import android.os.Message

// Refreshes the view's progress once a second while the update message keeps being queued.
class PlaybackTimerHandler internal constructor(
    private val view: AudioPlayBackItemView,
    looper: Looper
) : Handler(looper) {
    override fun handleMessage(message: Message) {
        super.handleMessage(message)
        // Runs on the looper given at construction, which is the main looper, so updateProgress
        // touches views on the UI thread.
        if (message.what == view.UPDATE_TIME) {
            view.updateProgress()
            // Re-queues itself, so the loop continues until refreshProgressTimer removes the
            // message.
            sendEmptyMessageDelayed(
                view.UPDATE_TIME,
                1000L
            )
        }
    }
}
