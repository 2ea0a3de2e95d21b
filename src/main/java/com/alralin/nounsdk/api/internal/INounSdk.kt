/*
 * The inner SDK contract: start from a config while reporting to a listener, then hand out the
 * host-facing service.
 */
package com.alralin.nounsdk.api.internal

import com.alralin.nounsdk.api.INounService
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig

interface INounSdk {
    fun init(config: NounSdkConfig, listener: NounSDK.InitListener)

    fun nounService(): INounService
}
