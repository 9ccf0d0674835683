package ads.rule

/**
 * 可清理资源接口
 */
interface Clearable {

    /**
     * 清理资源接口
     */
    fun clear()
}
