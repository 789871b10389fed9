/*
 * Holds process-wide audio flags; @Volatile makes each write visible to other threads.
 */
package com.mellavio.sqy4android.aec

object AecEngineConfig {
    @Volatile var dumpDiagnostics: Boolean = false
    @Volatile var usePlatformAec: Boolean = true
    @Volatile var disablePlatformAgc: Boolean = false
    @Volatile var disableNoiseSuppressor: Boolean = false
}
