package com.mellavio.mellavio_flutter

import io.flutter.embedding.android.FlutterActivity

/**
 * Runs with FlutterActivity's default behavior; nothing is overridden.
 */
class MainActivity : FlutterActivity()
