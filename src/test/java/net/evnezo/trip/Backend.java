package net.evnezo.trip;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs stubs/server (the backend replacement) once per JVM as a child process and points the app
 * at it through the trip.host and trip.ws settings; keeps its output for the SMS codes it prints.
 */
public final class Backend {
    private static final List<String> LINES = new CopyOnWriteArrayList<>();
    private static String host;

    private Backend() {
    }

    public static synchronized String start() throws Exception {
        if (host != null) {
            return host;
        }
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Dtrip.orderTimeout=" + System.getProperty("trip.orderTimeout", "3"),
                "-cp", System.getProperty("java.class.path"), "tripserver.TripServer", "0", "0");
        pb.redirectErrorStream(true);
        Process process = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    LINES.add(line);
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        Matcher ready = await(Pattern.compile("TripServer ready http=(\\S+) ws=(\\S+)"), 30000);
        host = ready.group(1);
        System.setProperty("trip.host", host);
        System.setProperty("trip.ws", ready.group(2));
        return host;
    }

    /** How many lines the server has printed so far. */
    public static int printed() {
        return LINES.size();
    }

    /** Waits for a line of the server's output that matches, newest first. */
    public static Matcher await(Pattern pattern, long millis) throws InterruptedException {
        return await(pattern, millis, 0);
    }

    /** The same, among the lines printed from the index on. */
    public static Matcher await(Pattern pattern, long millis, int from) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (int i = LINES.size() - 1; i >= from; i--) {
                Matcher m = pattern.matcher(LINES.get(i));
                if (m.find()) {
                    return m;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("server printed no line matching " + pattern + ": " + LINES);
    }
}
