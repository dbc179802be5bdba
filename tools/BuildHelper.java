/*
 * main picks a mode from the first argument. In either mode, unpack extracts each AAR under a
 * source folder and merges its jars into one class tree, and then aapt or keystore runs an
 * external tool through run, which stops the build on a non-zero exit. aapt reads the res folders
 * and manifests of the folders that unpack returns, so unpack must run first. Paths such as
 * src/main/res are relative, so the working directory must be the project folder.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build steps Maven has no plugin for, run by exec-maven-plugin as a single-file Java program.
 * "resources TARGET": unpacks the compile AARs (target/aars) into target/aar/NAME and their jars into
 * target/classes, then runs aapt to make the R classes and the resource apk that Robolectric reads.
 * "test TARGET PASSWORD HOSTS": unpacks the test AARs into target/test-classes and makes the API
 * stand-in's TLS keystore for the host names in HOSTS.
 */
public class BuildHelper {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * Any first argument other than resources runs the test mode, which also reads args[2] and
     * args[3].
     */
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[1]);
        if (args[0].equals("resources")) {
            List<Path> libraries = unpack(target.resolve("aars"), target.resolve("aar"), target.resolve("classes"));
            aapt(target, libraries);
        } else {
            unpack(target.resolve("test-aars"), target.resolve("test-aar"), target.resolve("test-classes"));
            keystore(target.resolve("tls/api.p12"), args[2], Files.readAllLines(Paths.get(args[3])));
        }
    }

    /**
     * Returns the unpacked folders in file-name order, which is also the order of the -S overlays
     * in aapt; a missing source folder gives an empty list. Jars land in the shared classes tree
     * in that same order with REPLACE_EXISTING, so a class in a later AAR overwrites the same
     * class from an earlier one.
     */
    static List<Path> unpack(Path aars, Path into, Path classes) throws IOException {
        List<Path> unpacked = new ArrayList<>();
        if (!Files.isDirectory(aars)) return unpacked;
        try (Stream<Path> files = Files.list(aars)) {
            for (Path aar : files.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = into.resolve(name);
                unzip(Files.newInputStream(aar), dir, false);
                List<Path> jars = new ArrayList<>();
                jars.add(dir.resolve("classes.jar"));
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> l = Files.list(libs)) {
                        l.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
                    }
                }
                for (Path jar : jars) {
                    // classes.jar is not required to exist, so each jar is checked before it is
                    // opened.
                    if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes, true);
                }
                unpacked.add(dir);
            }
        }
        return unpacked;
    }

    static void unzip(InputStream in, Path dir, boolean skipMetaInf) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Jar manifests and signature files are skipped, so they do not pile up in the
                // merged class tree.
                if (skipMetaInf && e.getName().startsWith("META-INF")) continue;
                Path out = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dir, such as ../x, is skipped.
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void aapt(Path target, List<Path> libraries) throws Exception {
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        // -m with -J writes R.java sources, -F writes the resource apk, -0 wav keeps wav files
        // uncompressed, and --auto-add-overlay lets library res folders add resources that the app
        // lacks.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-0", "wav", "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-J", r.toString(),
                "-F", target.resolve("app-res.apk").toString(), "-S", "src/main/res"));
        Set<String> packages = new LinkedHashSet<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (Path lib : libraries) {
            Path res = lib.resolve("res");
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.list(res)) {
                // An empty res folder is skipped, so neither its -S nor its package is added.
                if (s.findAny().isEmpty()) continue;
            }
            cmd.add("-S");
            cmd.add(res.toString());
            Matcher m = pkg.matcher(Files.readString(lib.resolve("AndroidManifest.xml")));
            // Each package named here makes aapt also write an R class in that package; the
            // LinkedHashSet drops duplicates and keeps the order in which they were first seen.
            if (m.find()) packages.add(m.group(1));
        }
        if (Files.isDirectory(Paths.get("src/main/assets"))) {
            cmd.add("-A");
            cmd.add("src/main/assets");
        }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        run(cmd);
    }

    static void keystore(Path store, String password, List<String> hosts) throws Exception {
        // An existing keystore is kept as it is, so a new password or host list takes effect only
        // after the file is deleted.
        if (Files.exists(store)) return;
        Files.createDirectories(store.getParent());
        List<String> names = new ArrayList<>();
        for (String line : hosts) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length > 1 && !parts[1].equals("localhost")) names.add("dns:" + parts[1]);
        }
        // The CN is the first name with its dns: prefix cut off by substring(4); with no names,
        // names.get(0) throws IndexOutOfBoundsException.
        run(Arrays.asList(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=" + names.get(0).substring(4), "-ext", "SAN=" + String.join(",", names),
                "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", password, "-keypass", password));
    }

    static void run(List<String> cmd) throws Exception {
        // inheritIO sends the tool's output to this console, and waitFor blocks until the tool
        // exits.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }
}
