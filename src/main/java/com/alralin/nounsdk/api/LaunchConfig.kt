package com.alralin.nounsdk.api

/**
 * Where startMainActivity goes: target 0 is the home routing, 1 the drama detail of dramaId at
 * dramaIndex.
 */
class LaunchConfig(val target: Int, val dramaId: Long, val dramaIndex: Int)
