import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Build step: javac can't read classes inside an AAR, so this copies the entries of each AAR's
 * classes.jar and libs/*.jar into the output folder. Usage: java UnpackAars.java OUT AAR[:AAR...]
 * (first copy wins; META-INF is skipped but for Kotlin module files; module-info is skipped).
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[0]);
        // An empty AAR list copies nothing.
        if (args.length < 2 || args[1].isEmpty()) return;
        // Split on the platform path separator, so ':' on Unix and ';' on Windows.
        for (String aar : args[1].split(File.pathSeparator)) {
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                    String name = entry.getName();
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        copyJar(zip.getInputStream(entry), out);
                    }
                }
            }
        }
    }

    static void copyJar(InputStream in, Path out) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
            String name = entry.getName();
            if (entry.isDirectory() || name.endsWith("module-info.class")
                    || (name.startsWith("META-INF/") && !name.endsWith(".kotlin_module"))) continue;
            Path target = out.resolve(name);
            // First copy wins: a file already written by an earlier jar stays, since Files.copy
            // would throw on an existing target.
            if (Files.exists(target)) continue;
            Files.createDirectories(target.getParent());
            // Copies only the current entry; the stream ends at that entry's end.
            Files.copy(jar, target);
        }
    }
}
