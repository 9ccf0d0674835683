/*
 * Exception with an optional message, empty when none is given.
 */
package app.json.fallback.error

class AdapterException(msg: String = "") : Exception(msg)
