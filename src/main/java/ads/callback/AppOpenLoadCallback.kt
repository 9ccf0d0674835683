package ads.callback

/** App Open 广告加载回调。 */
interface AppOpenLoadCallback : LoadCallback<Unit>
