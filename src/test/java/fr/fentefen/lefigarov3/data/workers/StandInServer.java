package fr.fentefen.lefigarov3.data.workers;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

/**
 * Starts stubs/server/server.py once per test run (surefire's listener), on a free loopback port
 * over a copy of the sample data, and points the app's clients at it (app.server) before any test
 * loads their URLs; a run given its own app.server keeps it. Google's hosts that the Firebase libraries
 * name are mapped to that server, as a hosts file would, before the app starts them.
 */
public class StandInServer extends RunListener {

    @Override
    public void testRunStarted(Description description) throws IOException {
        if (System.getProperty("app.server") == null) {
            start();
        }
        mapGoogleHosts();
    }

    /** The hosts of Firebase Installations and Remote Config (its fetch and its real-time stream). */
    private static final List<String> GOOGLE_HOSTS = Arrays.asList("firebaseinstallations.googleapis.com",
            "firebaseremoteconfig.googleapis.com", "firebaseremoteconfigrealtime.googleapis.com");

    /**
     * https://HOST/PATH of those hosts opens app.server's PATH, for the whole VM; every other URL keeps
     * the default handler (a URL made against one created before the factory keeps its handler).
     */
    private static void mapGoogleHosts() throws IOException {
        URL https = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (GOOGLE_HOSTS.contains(url.getHost())) {
                    URLConnection connection = new URL(System.getProperty("app.server").replaceAll("/$", "") + url.getFile()).openConnection();
                    // Their calls are POSTs, whose body Android's connection takes without doOutput; the JVM's needs it.
                    connection.setDoOutput(true);
                    return connection;
                }
                return new URL(https, url.toString()).openConnection();
            }
        });
    }

    private static void start() throws IOException {
        File data = Files.createTempDirectory("standin").toFile();
        Path sample = new File("stubs/server/sample").toPath();
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = data.toPath().resolve(sample.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Its request log goes to a file: a pipe that nobody reads would fill and stall the server.
        Process process = new ProcessBuilder("python3", "stubs/server/server.py", data.getPath(), "0").redirectError(new File(data, "server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        System.setProperty("app.server", line.substring(line.indexOf("http://")));
        System.setProperty("app.server.data", data.getPath());
    }

    /** A data file of the running server. */
    public static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(System.getProperty("app.server.data"), name).toPath()), "UTF-8");
    }
}
