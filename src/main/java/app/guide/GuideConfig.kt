package app.guide

/**
 * Settings shared by the steps of one GuideManager run; built once and handed to each step.
 */
class GuideConfig {
    fun build(): GuideConfig = this
}
