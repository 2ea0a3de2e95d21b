package alvenix.task

import org.json.JSONObject

/**
 * Turns the data of a task answer into the caller's result; null when the data holds none.
 */
interface JsonParser<T> {
    fun parse(data: JSONObject): T?
}
