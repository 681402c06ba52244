package jaldalix.common.host

/**
 * Reads a stored remote config string as a typed value; null when absent or not of that type.
 */
class ValueConverter {
    fun parseBoolean(value: String?): Boolean? = value?.trim()?.toBooleanStrictOrNull()

    fun parseInt(value: String?): Int? = value?.trim()?.toIntOrNull()

    fun parseLong(value: String?): Long? = value?.trim()?.toLongOrNull()

    fun parseDouble(value: String?): Double? = value?.trim()?.toDoubleOrNull()

    companion object {
        @JvmField
        val instance = ValueConverter()
    }
}
