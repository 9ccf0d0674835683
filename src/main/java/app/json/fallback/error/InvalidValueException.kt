/*
 * Exception with an optional message, empty when none is given.
 */
package app.json.fallback.error

class InvalidValueException(msg: String = "") : Exception(msg)
