/*
 * Generic contract that reports a load's outcome as either a typed ad or an error message.
 */
package ads.callback

/**
 * 广告加载回调。
 */
interface LoadCallback<T> {
    fun onSuccess(ad: T)
    fun onFailure(error: String)
}
