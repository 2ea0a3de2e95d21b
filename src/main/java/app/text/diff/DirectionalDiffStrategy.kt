/*
 * Takes each column's chars from another strategy, the slice strategy by default, but always
 * reports the fixed direction given here; progress comes from BaseDiffStrategy with weight 1.
 */
package app.text.diff

class DirectionalDiffStrategy(
    private val direction: ScrollDirection,
    private val otherStrategy: DiffStrategy = DiffStrategies.createSliceStrategy()
) : BaseDiffStrategy() {
    override fun computeSteps(
        sourceText: CharSequence,
        targetText: CharSequence,
        index: Int,
        charPool: List<Collection<Char>>
    ): Pair<List<Char>, ScrollDirection> {
        return Pair<List<Char>, ScrollDirection>(
            otherStrategy.computeSteps(sourceText, targetText, index, charPool).first,
            direction
        )
    }
}
