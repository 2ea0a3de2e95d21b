package n.a.b

/**
 * Marks a type whose members are kept as they are (read by reflection or across the parcel boundary).
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class Parcelize
