// Stand-in for the Flutter embedding's method channels (no registry serves it; no Dart runs here):
// the messenger holds one handler per channel name and delivers the Dart side's calls to it.
package io.flutter.plugin.common

class BinaryMessenger {
    internal val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /**
     * The Dart side calls [method] on the channel [name]: returns what the handler registered under
     * that name passes to Result.success, or null when no handler answers.
     */
    fun send(name: String, method: String, arguments: Any?): Any? {
        var reply: Any? = null
        handlers[name]?.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) {
                reply = result
            }
        })
        return reply
    }
}

class MethodCall(val method: String, val arguments: Any?)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
    }

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }
}
