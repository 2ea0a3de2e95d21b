package com.alralin.nounsdk.core.login.guide

/** Where a login guide comes from, which picks its flow in LoginGuideHelper.showLoginGuide. */
enum class GuideStyle {
    IAAP,
    RED_PACKET,
    WITHDRAW
}
