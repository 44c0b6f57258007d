/*
 * Android activity that hosts the Flutter UI using only inherited FlutterActivity behavior.
 */
package jy.xianayi.daojia

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity() {
}
