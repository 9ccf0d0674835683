/*
 * Wraps a Moshi adapter so that any Exception thrown while reading a value yields a fixed fallback
 * instead of failing the whole parse. The factory matches one exact type, asks Moshi for the next
 * adapter for that type, and wraps it in the fallback adapter.
 */
package app.json.fallback

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class FallbackAdapter<T>(
        private val delegate: JsonAdapter<T>,
        private val fallback: T) : JsonAdapter<T>() {

    override fun fromJson(reader: JsonReader): T {
        // read from a peeked copy so a failed parse can fall back to the default value
        val peek = reader.peekJson()
        // The delegate parses the peeked copy. skipValue then moves the real reader past that one
        // value on success or failure, so parsing continues at the next token.
        try {
            val value = delegate.fromJson(peek)
            reader.skipValue()
            return value as T
        } catch (e: Exception) {
            reader.skipValue()
            return fallback
        } finally {
            peek.close()
        }
    }

    override fun toJson(writer: JsonWriter, value: T?) {}

    companion object Factory {

        fun <T> create(type: Class<T>, fallback: T): JsonAdapter.Factory {
            return TypedFactory(type, fallback)
        }

        class TypedFactory(type: Class<*>, fallback: Any?) : JsonAdapter.Factory {

            private val fallback: Any?
            private val type: Class<*>

            init {
                this.type = type
                this.fallback = fallback
            }

            override fun create(
                requestedType: Type,
                annotations: MutableSet<out Annotation>,
                moshi: Moshi
            ): JsonAdapter<*>? {
                // Compared by equality with the Class object, so parameterized or other requested
                // types go on to other factories.
                if (type != requestedType) return null
                val delegate = moshi.nextAdapter<Any?>(
                    this,
                    type,
                    annotations
                )
                return FallbackAdapter(delegate, fallback)
            }
        }
    }
}
