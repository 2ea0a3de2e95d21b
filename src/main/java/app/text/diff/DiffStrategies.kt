/*
 * Factory for the provided diff strategies, callable as static methods from Java.
 */
package app.text.diff

object DiffStrategies {
    @JvmStatic
    fun createSliceStrategy(): DiffStrategy {
        return SliceDiffStrategy()
    }

    @JvmStatic
    fun createDirectionalStrategy(direction: ScrollDirection): DiffStrategy {
        return DirectionalDiffStrategy(direction)
    }

    /**
     * The factor must lie in (0,1], or construction throws.
     */
    @JvmStatic
    fun createFactorStrategy(factor: Double): DiffStrategy {
        return FactorDiffStrategy(factor)
    }

    @JvmStatic
    fun createEndpointStrategy(): DiffStrategy {
        // Gives each column only its target char, so the column shows the new char without rolling
        // through others.
        return object : BaseDiffStrategy() {
            override fun scrollingRange(
                source: Char,
                target: Char,
                index: Int,
                scrollingPool: Iterable<Char>?
            ): Pair<List<Char>, ScrollDirection> {
                return Pair<List<Char>, ScrollDirection>(
                    listOf<Char>(target),
                    ScrollDirection.SCROLL_DOWN
                )
            }
        }
    }
}
