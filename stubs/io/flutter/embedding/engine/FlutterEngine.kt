// Stand-in for the Flutter engine (no registry serves it; no Dart runs here): it only carries the
// messenger between the Dart side and the app's channels.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    val dartExecutor = DartExecutor()
}

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}
