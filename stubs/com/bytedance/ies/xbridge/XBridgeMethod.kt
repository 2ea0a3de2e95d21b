// Stand-in for the XBridge JS-bridge library (com.bytedance.ies.xbridge), which no registry serves:
// the base of a native method that a web page can call by name.
package com.bytedance.ies.xbridge

abstract class XBridgeMethod {
    abstract val name: String
}
