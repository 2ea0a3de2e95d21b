package n.a.b

/**
 * Marks a Parcelable data class written in the Parcelize form: its properties parcelled in order,
 * read back by a nested Creator that the CREATOR field holds. A marker only; nothing reads it.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class Parcelize
