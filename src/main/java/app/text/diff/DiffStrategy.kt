/*
 * Contract for a scrolling text diff. computeSteps gives a column's chars and scroll direction,
 * and computeProgress places the column within them.
 */
package app.text.diff

import app.text.progress.NextProgress
import app.text.progress.PreviousProgress

interface DiffStrategy {
    fun computeSteps(sourceText: CharSequence, targetText: CharSequence, index: Int, charPool: List<Collection<Char>>): Pair<List<Char>, ScrollDirection>

    fun computeProgress(previousProgress: PreviousProgress, index: Int, columns: List<List<Char>>, charPoolSize: Int): NextProgress

    fun prepare(sourceText: CharSequence, targetText: CharSequence, charPool: List<Collection<Char>>)

    fun reset()
}
