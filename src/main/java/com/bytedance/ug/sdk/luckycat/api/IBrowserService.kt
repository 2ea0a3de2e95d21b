package com.bytedance.ug.sdk.luckycat.api

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment

/**
 *  内嵌h5浏览器打开
 */
interface IBrowserService {

    /**
     *  获取h5片段
     *
     * @param url h5链接
     */
    fun getBrowserFragment(url:String):ITaskTabFragment

    /**
     *  打开 h5
     *
     * @param schemaModel h5参数封装类
     */
    fun openSchema(context: Context, schemaModel: SchemaModel):Boolean

    /**
     *  打开 h5
     *
     * @param schema h5打开链接
     */
    fun openSchema(context: Context, schema: String):Boolean

    /**
     * 注册browser参数
     *
     * @param host h5域名,比如www.baidu.com
     * @param config h5打开的一些参数配置类
     */
    fun registerBrowserConfig(host: String, config: BrowserConfig)

    /**
     * Per-host options for the embedded browser, passed to registerBrowserConfig. Only
     * queryParamProvider has no default, so every caller must supply it.
     */
    data class BrowserConfig(
            // XBridge
            val methods: Set<Class<out XBridgeMethod>> = emptySet(),
            val events: Set<String> = emptySet(),
            val userAgentSuffix: String = "",
            val headers: MutableMap<String, String> = HashMap(),
            // ut公参的支持
            val queryParamProvider: IQueryParamProvider
    )
}
