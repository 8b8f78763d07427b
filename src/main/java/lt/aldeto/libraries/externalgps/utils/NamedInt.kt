package lt.aldeto.libraries.externalgps.utils

/**
 * An int setting with a display name. Equal by value only, so a list can be searched with any name;
 * toString gives the name for ArrayAdapter rows.
 */
class NamedInt(private val name: String, val value: Int) {

    override fun equals(other: Any?): Boolean = other is NamedInt && other.value == value

    override fun hashCode(): Int = value

    override fun toString(): String = name
}
