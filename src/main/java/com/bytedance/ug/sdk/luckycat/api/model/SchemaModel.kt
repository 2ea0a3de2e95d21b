// a page to open: its URL and how the page is shown.
package com.bytedance.ug.sdk.luckycat.api.model

/**
 * The constructor is private, so instances come only from Builder, and their fields are read-only
 * once built.
 */
class SchemaModel private constructor(val url: String?, val hideStatusBar: Boolean, val hideBar: Boolean, val pageType: Int,
                                      val needEncode: Boolean, val additionalMethods: List<Class<*>>) {
    /**
     * Each setter returns the builder itself, so calls chain. Fields that are never set keep the
     * defaults below: a null URL, all flags off, page type 0 and an empty method list.
     */
    class Builder {
        private var url: String? = null
        private var hideStatusBar = false
        private var hideBar = false
        private var pageType = 0
        private var needEncode = false
        private var backButtonDark = true
        private var additionalMethods: List<Class<*>> = emptyList()
        fun setUrl(url: String?) = apply { this.url = url }
        fun setHideStatusBar(hide: Boolean) = apply { hideStatusBar = hide }
        fun setHideBar(hide: Boolean) = apply { hideBar = hide }
        fun setPageType(type: Int) = apply { pageType = type }
        fun setNeedEncode(encode: Boolean) = apply { needEncode = encode }
        fun setBackButtonColor(dark: Boolean) = apply { backButtonDark = dark }
        fun setAdditionalMethods(methods: List<Class<*>>) = apply { additionalMethods = methods }
        /**
         * build reads the builder's current fields, so the same builder can build again after more
         * setter calls.
         */
        fun build() = SchemaModel(url, hideStatusBar, hideBar, pageType, needEncode, additionalMethods)
    }
}
