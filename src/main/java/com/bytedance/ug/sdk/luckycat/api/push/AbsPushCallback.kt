// the host's push callback, only held by the SDK.
package com.bytedance.ug.sdk.luckycat.api.push

abstract class AbsPushCallback
