package com.selvoto.homeresident;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Assert;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Starts the stand-in server once (the app's BaseUrl points at it through the surefire settings) and waits for the
 * app's network replies on the main looper.
 */
public abstract class AppTestBase {
    static {
        // Retrofit takes its Android platform (replies handed to the main looper, as on a device) when java.vm.name is
        // Dalvik; it reads the name once, so it is set only while Retrofit's Platform loads (OkHttp keeps the JVM's).
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        try {
            StandInServer.start(Integer.getInteger("standin.port", 18765));
        } catch (Exception alreadyRunning) {
            // another sandbox of this JVM started it
        }
    }

    /** Waits until no request of the app is in flight and the main looper has handled every reply. */
    protected static void waitForReplies() {
        int[] quietChecks = {0};
        waitUntil(() -> {
            boolean quiet = Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(thread -> thread.getName().startsWith("OkHttp http"))
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quietChecks[0] = quiet ? quietChecks[0] + 1 : 0;
            return quietChecks[0] == 3;
        });
    }

    /** A reply that came in after the test would run while the next test sets up its app, with no app there. */
    @After
    public void lastRepliesComeIn() {
        waitForReplies();
    }

    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Assert.fail("condition not met in time");
    }

    /** Runs the action with the next request to the path answered 500 with no body, and lets that reply come in. */
    protected static void failing(String path, Runnable action) {
        StandInServer.failNext = path;
        action.run();
        waitUntil(() -> StandInServer.failNext == null);
        long until = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > until);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    protected static String targetOf(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The next activity that the app started for the given class, skipping the others. */
    protected static Intent started(Activity activity, Class<?> target) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (target.getName().equals(targetOf(intent))) return intent;
        }
        return null;
    }
}
