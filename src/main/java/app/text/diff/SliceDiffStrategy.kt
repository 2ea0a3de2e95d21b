/*
 * Rolls each column through the run of pool chars between the source and target char, in pool
 * order. Equal chars give a single-char list, and chars that share no pool give just the pair.
 */
package app.text.diff

open class SliceDiffStrategy : BaseDiffStrategy() {
    /** Elements whose index lies in [from, to], both ends included. */
    private fun <T> Iterable<T>.slice(from: Int, to: Int): List<T> {
        return filterIndexedTo(ArrayList()) { index, _ -> index in from..to }
    }

    override fun scrollingRange(
        source: Char,
        target: Char,
        index: Int,
        scrollingPool: Iterable<Char>?
    ): Pair<List<Char>, ScrollDirection> {
        return if (source == target) {
            Pair<List<Char>, ScrollDirection>(listOf<Char>(target), ScrollDirection.SCROLL_DOWN)
        } else {
            if (scrollingPool == null) {
                Pair<List<Char>, ScrollDirection>(
                    listOf<Char>(source, target),
                    ScrollDirection.SCROLL_DOWN
                )
            } else {
                val sourcePos = scrollingPool.indexOf(source)
                val targetPos = scrollingPool.indexOf(target)
                // Example with pool '0'..'9': source '3' and target '7' give 3,4,5,6,7 scrolling
                // down. Source '7' and target '3' give the same slice reversed, 7 down to 3,
                // scrolling up.
                if (sourcePos < targetPos) {
                    Pair<List<Char>, ScrollDirection>(
                        scrollingPool.slice(sourcePos, targetPos),
                        ScrollDirection.SCROLL_DOWN
                    )
                } else {
                    Pair<List<Char>, ScrollDirection>(
                        scrollingPool.slice(targetPos, sourcePos).asReversed(),
                        ScrollDirection.SCROLL_UP
                    )
                }
            }
        }
    }
}
