package net.evnezo.trip;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs stubs/server (the backend replacement) once per JVM as a child process and points the app
 * at it through the trip.host and trip.ws settings; keeps its output for the SMS codes it prints.
 */
public final class Backend {
    private static List<String> lines;

    private Backend() {
    }

    /**
     * Starts the server once per JVM. Robolectric loads this class again in each sandbox (another
     * graphics mode, say), so the server's output and address are kept in the JVM-wide system
     * properties, whose JDK objects every sandbox shares.
     */
    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        Properties properties = System.getProperties();
        synchronized (properties) {
            lines = (List<String>) properties.get("trip.backend.lines");
            if (lines == null) {
                lines = new CopyOnWriteArrayList<>();
                run(lines);
                properties.put("trip.backend.lines", lines);
            }
        }
    }

    private static void run(List<String> out) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Dtrip.orderTimeout=" + System.getProperty("trip.orderTimeout", "5"),
                "-cp", System.getProperty("java.class.path"), "tripserver.TripServer", "0", "0");
        pb.redirectErrorStream(true);
        Process process = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        Thread thread = new Thread(() -> {
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    out.add(line);
                }
            } catch (Exception ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
        Matcher ready = await(Pattern.compile("TripServer ready http=(\\S+) ws=(\\S+)"), 30000);
        System.setProperty("trip.host", ready.group(1));
        System.setProperty("trip.ws", ready.group(2));
    }

    /** How many lines the server has printed so far. */
    public static int printed() {
        return lines.size();
    }

    /** Waits for a line of the server's output that matches, newest first. */
    public static Matcher await(Pattern pattern, long millis) throws InterruptedException {
        return await(pattern, millis, 0);
    }

    /** The same, among the lines printed from the index on. */
    public static Matcher await(Pattern pattern, long millis, int from) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (int i = lines.size() - 1; i >= from; i--) {
                Matcher m = pattern.matcher(lines.get(i));
                if (m.find()) {
                    return m;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("server printed no line matching " + pattern + ": " + lines);
    }
}
