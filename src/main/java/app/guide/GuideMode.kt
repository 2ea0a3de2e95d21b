/*
 * GuideManager skips ONLY_ONCE steps already shown; other steps always show.
 */
package app.guide

enum class GuideMode {
    ONLY_ONCE,
    ALWAYS
}
