/*
 * Supplies common query parameters, by default a new empty mutable map on each call.
 */
package com.bytedance.ug.sdk.luckycat.api

interface IQueryParamProvider {
    fun getCommonParam(): MutableMap<String, String> = HashMap()
}
