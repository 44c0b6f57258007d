// Stand-in for the Flutter embedding (no Flutter engine runs on this host): the activity a
// Flutter app's MainActivity extends, here a plain Activity with no Dart UI.
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
