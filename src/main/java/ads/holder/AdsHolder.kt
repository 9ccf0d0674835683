package ads.holder

/**
 * 广告对象包装类。
 */
abstract class AdsHolder {
    /** 获取底层广告对象。 */
    abstract val ad: Any

    /** 释放广告资源。 */
    abstract fun destroy()
}
