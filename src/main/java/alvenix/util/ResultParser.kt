package alvenix.util

import org.json.JSONObject

/**
 * Reads the result code and message of a reward-server answer as text: code N gives "RC" and N in
 * four digits, so a success (code 0) reads "RC0000".
 */
object ResultParser {
    @JvmStatic
    fun parseCodeAndMessage(json: JSONObject): Array<String> {
        val code = json.opt("code")
        val codeText = if (code is Number) String.format("RC%04d", code.toInt()) else code?.toString() ?: ""
        return arrayOf(codeText, json.optString("message"))
    }
}
