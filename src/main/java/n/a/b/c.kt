package n.a.b

/**
 * Marks a Parcelable model whose class and field names must stay as written (they travel in
 * Intent extras and parcels).
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class c
