/*
 * Packs call results and errors into the list shapes sent back over a message channel, and
 * compares decoded message values by structure. A success becomes a one-element list, and an error
 * becomes a three-element list of code, message and details.
 */
package unnamed

import android.util.Log

private fun wrapResult(result: Any?): List<Any?> {
  return listOf(result)
}

private fun wrapError(exception: Throwable): List<Any?> {
  if (exception is WakelockPlusFlutterError) {
    return listOf(
      exception.code,
      exception.message,
      exception.details
    )
  } else {
    // Other throwables fill the same three slots with their class name, toString() and a string
    // holding the cause and stack trace.
    return listOf(
      exception.javaClass.simpleName,
      exception.toString(),
      "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
  }
}

/**
 * Primitive arrays of matching type compare by content; pairs of mismatched types fall through to
 * ==.
 */
private fun deepEqualsWakelockPlusMessages(a: Any?, b: Any?): Boolean {
  if (a is ByteArray && b is ByteArray) {
    return a.contentEquals(b)
  }
  if (a is IntArray && b is IntArray) {
    return a.contentEquals(b)
  }
  if (a is LongArray && b is LongArray) {
    return a.contentEquals(b)
  }
  if (a is DoubleArray && b is DoubleArray) {
    return a.contentEquals(b)
  }
  if (a is Array<*> && b is Array<*>) {
    return a.size == b.size &&
      a.indices.all{ deepEqualsWakelockPlusMessages(a[it], b[it]) }
  }
  if (a is List<*> && b is List<*>) {
    return a.size == b.size &&
      a.indices.all{ deepEqualsWakelockPlusMessages(a[it], b[it]) }
  }
  if (a is Map<*, *> && b is Map<*, *>) {
    // containsKey separates a missing key from a key mapped to null, and each value is then
    // compared recursively.
    return a.size == b.size && a.all {
      (b as Map<Any?, Any?>).containsKey(it.key) &&
        deepEqualsWakelockPlusMessages(it.value, b[it.key])
    }
  }
  return a == b
}
