/*
 * A slice strategy whose step weight is a fixed factor. A factor outside (0,1] makes construction
 * throw IllegalStateException, and 0.5 animates only the second half of each step.
 */
package app.text.diff

import app.text.progress.PreviousProgress

class FactorDiffStrategy(private val factor: Double) : SliceDiffStrategy() {
    init {
        check(!(factor <= 0 || factor > 1)) { "factor must be in range (0,1] but now is $factor" }
    }

    override fun computeWeight(
        previousProgress: PreviousProgress,
        index: Int,
        charPoolSize: Int,
        charList: List<Char>
    ): Double {
        return factor
    }
}
