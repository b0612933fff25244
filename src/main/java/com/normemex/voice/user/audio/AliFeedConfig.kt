/*
 * Companion object Keys exposes a key string and a secret string, plus an init hook that takes the
 * Application.
 */
package com.normemex.voice.user.audio

import android.app.Application

class AliFeedConfig {
    companion object Keys {
        val appKey: String = "YOUR_ALI_FEEDBACK_APP_KEY"

        val appSecret: String = "YOUR_ALI_FEEDBACK_APP_SECRET"

        fun init(application: Application) {
        }
    }
}
