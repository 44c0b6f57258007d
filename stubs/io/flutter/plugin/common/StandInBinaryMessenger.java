// Stand-in for the Flutter engine's messenger (no Flutter engine runs on this host): keeps
// channel name -> handler in memory and delivers calls on the calling thread, so a run or test can
// play Dart's part with send(channel, call, result).
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class StandInBinaryMessenger implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
