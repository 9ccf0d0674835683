package ads.callback

/** App-open ad show callback. */
interface TextTimerCallback
