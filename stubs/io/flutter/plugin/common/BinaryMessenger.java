// Stand-in for the Flutter plugin API (no Flutter engine runs on this host): the link between
// named channels and the engine. Here it carries MethodCalls instead of encoded bytes: a channel
// registers its handler by name, and the engine's side delivers a call to the handler of a name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** A null handler unregisters the channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Delivers the call to the channel's handler; a channel without one answers notImplemented. */
    void send(String channel, MethodCall call, MethodChannel.Result result);
}
