package unnamed

/** An error with a code, a message and details, as the wakelock messages hand it to Dart. */
class WakelockPlusFlutterError(
  val code: String,
  override val message: String? = null,
  val details: Any? = null
) : Throwable()
