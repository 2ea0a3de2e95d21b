// Stand-in for the LuckyCat reward SDK API (com.bytedance.ug.sdk.luckycat), which no registry serves:
// the host's red-packet config, only held by the SDK.
package com.bytedance.ug.sdk.luckycat.api.redpacket

interface IRedPacketConfig
