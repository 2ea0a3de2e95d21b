package app.text.diff

/**
 * Which way a column's chars scroll past: down walks the pool forwards, up walks it backwards.
 */
enum class ScrollDirection {
    SCROLL_DOWN,
    SCROLL_UP
}
