package com.quanelio.makeupstylist;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import stylistserver.StylistServer;

/** The stand-in server on a copy of its data, and waiting for the app's answers on the main looper. */
public final class TestSupport {

    private static StylistServer server;
    private static Path data;

    /** The stand-in server, started once, with fresh data and nothing kept. */
    public static StylistServer server() throws IOException {
        if (server == null) {
            data = Files.createTempFile("stylist-data", ".properties");
            Files.copy(Paths.get("stubs/server/newest.apk"), data.resolveSibling("newest.apk"),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            server = new StylistServer(data);
            server.start();
        }
        Files.copy(Paths.get("stubs/server/data.properties"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server.requests.clear();
        server.clientIds.clear();
        server.pictures.clear();
        return server;
    }

    /** Changes one value of the server's data. */
    public static void setData(String key, String value) throws IOException {
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            props.load(reader);
        }
        props.setProperty(key, value);
        try (Writer writer = Files.newBufferedWriter(data, StandardCharsets.UTF_8)) {
            props.store(writer, null);
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the app");
    }

    /** Calls a method of a bridge the app hands to its page, as the page's script would. */
    public static void callBridge(MainActivity activity, String bridge, String method, Object... args) throws Exception {
        Object target = shadowOf(activity.mWebView).getJavascriptInterface(bridge);
        for (java.lang.reflect.Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(target, args);
            }
        }
    }

    private TestSupport() {
    }
}
