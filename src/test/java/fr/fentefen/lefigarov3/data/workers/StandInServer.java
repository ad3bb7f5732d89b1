package fr.fentefen.lefigarov3.data.workers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts stubs/server/server.py on a free loopback port over a copy of the sample data, and points
 * the app's clients at it (app.server) before they are first built.
 */
final class StandInServer {
    final Process process;
    final File data;

    StandInServer() throws IOException {
        data = Files.createTempDirectory("standin").toFile();
        Path sample = new File("stubs/server/sample").toPath();
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = data.toPath().resolve(sample.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        process = new ProcessBuilder("python3", "stubs/server/server.py", data.getPath(), "0").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        System.setProperty("app.server", line.substring(line.indexOf("http://")));
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), "UTF-8");
    }
}
