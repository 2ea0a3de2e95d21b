package app.text.progress

/**
 * The overall animation progress (0..1) a strategy starts its per-column computation from.
 */
data class PreviousProgress(val progress: Double)
