package app.text.progress

/**
 * A column's state at one moment: the index of the char shown in its char list, how far (0..1)
 * the move to the next char has gone, and the overall progress it was computed from.
 */
data class NextProgress(val currentIndex: Int, val offsetPercentage: Double, val progress: Double)
