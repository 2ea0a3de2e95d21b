// the host's red-packet config, only held by the SDK.
package com.bytedance.ug.sdk.luckycat.api.redpacket

interface IRedPacketConfig
