/*
 * Default DiffStrategy. For each column it lines up the source and target chars and finds the
 * first char pool holding both. It turns them into the list of chars the column rolls through,
 * plus a scroll direction, and computeProgress maps overall progress onto a position in that list.
 * Subclasses override computeWeight, findSharedPool or scrollingRange, while prepare and reset do
 * nothing here.
 */
package app.text.diff

import app.text.progress.NextProgress
import app.text.progress.PreviousProgress
import kotlin.math.max

abstract class BaseDiffStrategy : DiffStrategy {
    override fun prepare(sourceText: CharSequence, targetText: CharSequence, charPool: List<Collection<Char>>) {
    }

    override fun reset() {
    }

    /**
     * Sets how much of each char-to-char step is animated; 1 animates the whole step.
     */
    open fun computeWeight(
        previousProgress: PreviousProgress,
        index: Int,
        charPoolSize: Int,
        charList: List<Char>
    ): Double {
        return 1.0
    }

    override fun computeProgress(
        previousProgress: PreviousProgress,
        index: Int,
        columns: List<List<Char>>,
        charPoolSize: Int
    ): NextProgress {
        val charCount: Int = columns.size
        val chars = columns[index]
        val weight = computeWeight(previousProgress, index, charCount, chars)
        // Example with 5 chars and progress 0.6: progressPos is 2.4, so the column sits between
        // chars 2 and 3 at fraction 0.4. With weight 1, newProgress is 0.4. With weight 0.5, it
        // stays 0 below a fraction of 0.5, and a fraction of 0.8 gives 0.6.
        val progressPos: Double = (chars.size - 1) * previousProgress.progress
        val progressIndex = progressPos.toInt()
        val progressOffset: Double = 1.0 / weight
        val progressLimit = 1 - weight
        val currentProgress = progressPos - progressIndex
        val newProgress: Double = if (currentProgress >= progressLimit) currentProgress * progressOffset - progressLimit * progressOffset else 0.0
        return NextProgress(progressIndex, newProgress, previousProgress.progress)
    }

    override fun computeSteps(
        sourceText: CharSequence,
        targetText: CharSequence,
        index: Int,
        charPool: List<Collection<Char>>
    ): Pair<List<Char>, ScrollDirection> {
        // Texts are right-aligned; positions before the shorter text's start use the '\u0000' char
        val max: Int = max(sourceText.length, targetText.length)
        val sourceOffset = max - sourceText.length
        val targetOffset = max - targetText.length
        val sourceChar = if (index >= sourceOffset) sourceText[index - sourceOffset] else '\u0000'
        val targetChar = if (index >= targetOffset) targetText[index - targetOffset] else '\u0000'
        return findSharedPool(sourceChar, targetChar, index, charPool)
    }

    /** Uses the first pool holding both chars, or null when no pool holds both. */
    open fun findSharedPool(
        sourceChar: Char,
        targetChar: Char,
        index: Int,
        charPool: List<Collection<Char>>
    ): Pair<List<Char>, ScrollDirection> {
        val scrollingPool = charPool.firstOrNull { pool: Collection<Char> ->
            sourceChar in pool && targetChar in pool
        }
        return scrollingRange(sourceChar, targetChar, index, scrollingPool)
    }

    open fun scrollingRange(
        source: Char,
        target: Char,
        index: Int,
        scrollingPool: Iterable<Char>?
    ): Pair<List<Char>, ScrollDirection> {
        // The base range is just the two chars, scrolling down, whatever pool was found.
        return Pair<List<Char>, ScrollDirection>(
            listOf<Char>(source, target),
            ScrollDirection.SCROLL_DOWN
        )
    }
}
