// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the SDK's own login kinds a host may take over.
package com.bytedance.pangrowth.reward

enum class PangrowthLoginType { DOUYIN, WECHAT }
