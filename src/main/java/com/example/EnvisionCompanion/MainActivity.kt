/*
 * Bridges calls from the Flutter side to native code over a method channel registered when the
 * engine is configured. "sayHello" answers with a fixed string. "push_pop_view" copies the room
 * name and token from the call's map arguments into an Intent and starts NativeViewActivity. Any
 * other method name is answered with notImplemented.
 */
package com.example.EnvisionCompanion

import android.content.Intent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity :  FlutterActivity() {
    
    private val channelName = "com.envision.ally/nativecall"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {

        super.configureFlutterEngine(flutterEngine)

        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelName).setMethodCallHandler(

            MethodChannel.MethodCallHandler { call, result ->

                if (call.method == "sayHello") {
                    result.success("Hello World")
                }

                else if (call.method == "push_pop_view") {

                    print("Call Arguments")

                    //Launch the custom view
                    val intent = Intent(applicationContext, NativeViewActivity::class.java)

                    val message : Map<String,String> = call.arguments as Map<String, String>

                    //Print the room name; the arguments also carry the access token
                    print("Notifcation Args")

                    print(message["room"])

                    // Both keys must be present, because NativeViewActivity treats these extras as
                    // required when it is created.
                    intent.putExtra("roomName", message["room"])
                    intent.putExtra("accessToken", message["token"])

                    startActivity(intent)
                    // The reply goes out as soon as the activity start is requested, not when the
                    // call ends.
                    result.success(null)
                } else result.notImplemented()

            }

        )

    }

}
