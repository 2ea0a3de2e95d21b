// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the eCPM facts of a shown ad (network name, price, slot id, slot type).
package com.bytedance.pangrowth.reward.api

data class EcpmInfo(val adnName: String, val ecpm: String, val slotId: String, val adRitType: String)
