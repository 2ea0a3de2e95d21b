/*
 * GuideManager gives each step one; onFinish lets the next step show.
 */
package app.guide

interface GuideEndCallback {
    fun onFinish(step: GuideStep)
}
