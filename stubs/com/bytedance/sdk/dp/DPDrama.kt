// Stand-in for the drama-content SDK (com.bytedance.sdk.dp), which no registry serves:
// one drama (series) with its episode position and play time.
package com.bytedance.sdk.dp

class DPDrama {
    var id: Long = 0
    var title: String = ""
    var index: Int = 0
    var status: Int = 0
    var total: Int = 0
    var coverImage: String = ""
    var scriptAuthor: String = ""
    var scriptName: String = ""
    var type: String = ""
    var desc: String = ""
    var actionTime: Long = 0
}
