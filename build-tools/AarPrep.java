// Single-file Java program, run by exec-maven-plugin as `java build-tools/AarPrep.java key=value ...` (JDK 11+).
// Maven resolves AAR dependencies (type aar) but leaves them off every class path. This step, in generate-sources:
//   1. unzips each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes);
//   2. links app + AAR resources with Debian's aapt against API 29 framework-res.apk into a resource apk
//      (resources.arsc, compiled XML, AndroidManifest.xml, assets) and an R.txt;
//   3. writes R.java for the app package and the extraPackages (every symbol) and for each AAR package (the symbols its own R.txt
//      names), all with the app's ids, and compiles them into target/classes;
//   4. writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
// It skips all of that when no input changed since the last run (stamp file).
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.tools.*;

public class AarPrep {
    static final Map<String, String> A = new HashMap<>();

    static String arg(String k) {
        String v = A.get(k);
        if (v == null) throw new IllegalArgumentException("missing argument " + k + "=...");
        return v;
    }

    public static void main(String[] args) throws Exception {
        for (String s : args) { int i = s.indexOf('='); A.put(s.substring(0, i), s.substring(i + 1)); }
        long t0 = System.currentTimeMillis();
        List<Path> mainAars = readList(Paths.get(arg("mainAars")));
        List<Path> testAars = readList(Paths.get(arg("allAars")));
        testAars.removeAll(mainAars);
        Path work = Paths.get(arg("work")).toAbsolutePath();
        Path classes = Paths.get(arg("classes")).toAbsolutePath();
        Path testClasses = Paths.get(arg("testClasses")).toAbsolutePath();
        Path manifest = Paths.get(arg("manifest")).toAbsolutePath();
        Path appRes = Paths.get(arg("res")).toAbsolutePath();
        Path appAssets = Paths.get(arg("assets")).toAbsolutePath();
        Path gen = Paths.get(arg("gen")).toAbsolutePath();
        Path apk = Paths.get(arg("apk")).toAbsolutePath();
        String aapt = A.getOrDefault("aapt", "aapt");
        String framework = A.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
        String release = A.getOrDefault("release", "17");
        Path testConfig = testClasses.resolve("com/android/tools/test_config.properties");
        String appPackage = packageOf(Files.readString(manifest));
        if (appPackage == null) throw new IllegalStateException("no package attribute in " + manifest);

        // up-to-date check
        String stamp = fingerprint(mainAars, testAars, List.of(manifest, Paths.get(arg("self")), Paths.get(framework)),
                List.of(appRes, appAssets), String.join(" ", args));
        Path stampFile = work.resolve("stamp");
        Path appR = classes.resolve(appPackage.replace('.', '/') + "/R.class");
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(apk) && Files.exists(appR) && Files.exists(testConfig)) {
            System.out.println("AarPrep: up to date");
            return;
        }

        // A new R changes ids that javac has inlined (R fields are constants) into classes that maven-compiler-plugin
        // would not recompile: start from empty class directories, so that everything is compiled against this R.
        deleteTree(work); deleteTree(gen); deleteTree(classes); deleteTree(testClasses);
        Files.createDirectories(work); Files.createDirectories(gen); Files.createDirectories(classes);
        Path mergedAssets = work.resolve("assets");
        Files.createDirectories(mergedAssets);
        if (Files.isDirectory(appAssets)) copyTree(appAssets, mergedAssets);

        // 1. AAR contents
        Map<String, Set<String>> libSymbols = new LinkedHashMap<>(); // AAR package -> "type/name" from its R.txt(s); null: all
        List<Path> resDirs = new ArrayList<>();
        if (Files.isDirectory(appRes)) resDirs.add(appRes);
        int n = 0;
        for (Path aar : mainAars) {
            Path dir = work.resolve(String.format("%03d-%s", n++, aar.getFileName().toString().replaceAll("\\.aar$", "")));
            unzip(aar, dir);
            if (Arrays.asList(A.getOrDefault("jetify", "").split(",")).contains(aar.getFileName().toString().replaceAll("-[0-9.]+\\.aar$", ""))) {
                jetify(dir.resolve("classes.jar"));
            }
            unpackJars(dir, classes);
            Path m = dir.resolve("AndroidManifest.xml");
            String pkg = Files.exists(m) ? packageOf(Files.readString(m)) : null;
            Path res = dir.resolve("res");
            boolean hasRes = Files.isDirectory(res) && hasFiles(res);
            if (hasRes) { fixForAapt1(res); resDirs.add(res); }
            Path rtxt = dir.resolve("R.txt");
            boolean hasRtxt = Files.exists(rtxt) && Files.size(rtxt) > 0;
            if (pkg != null && !pkg.equals(appPackage) && (hasRes || hasRtxt)) {
                // several AARs may share a package: union of their symbols
                Set<String> names = libSymbols.containsKey(pkg) ? libSymbols.get(pkg) : new HashSet<>();
                if (names != null && hasRtxt) for (String[] sym : readRtxt(rtxt)) names.add(sym[1] + "/" + sym[2]);
                libSymbols.put(pkg, names != null && hasRtxt ? names : null);
            }
            Path assets = dir.resolve("assets");
            if (Files.isDirectory(assets)) copyTree(assets, mergedAssets); // the app's, then nearer AARs' win
        }
        for (Path aar : testAars) {
            Path dir = work.resolve("test-" + aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(aar, dir);
            unpackJars(dir, testClasses);
        }

        // 2. aapt: the first -S wins, so: app, then AARs in Maven's class path order (dependents before dependencies)
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", framework, "-F", apk.toString(), "-A", mergedAssets.toString(),
                // aapt writes R.txt only while it writes an R.java (-J); that R.java (2 MB of comments) is not used
                "-J", work.resolve("aapt-r").toString(), "--output-text-symbols", work.toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Files.createDirectories(apk.getParent());
        Files.createDirectories(work.resolve("aapt-r"));
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(out);
            throw new IllegalStateException("aapt failed (exit " + rc + "); command in " + work.resolve("aapt-command.txt"));
        }

        // 3. R classes, same ids everywhere
        List<String[]> all = readRtxt(work.resolve("R.txt"));   // {javaType, type, name, value}
        List<Path> sources = new ArrayList<>();
        sources.add(writeR(gen, appPackage, all));
        for (String pkg : A.getOrDefault("extraPackages", "").split(",")) if (!pkg.isBlank()) sources.add(writeR(gen, pkg.trim(), all));
        for (Map.Entry<String, Set<String>> e : libSymbols.entrySet()) {
            List<String[]> syms = all;
            if (e.getValue() != null) {
                syms = new ArrayList<>();
                for (String[] s : all) if (e.getValue().contains(s[1] + "/" + s[2])) syms.add(s);
            }
            sources.add(writeR(gen, e.getKey(), syms));
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            boolean ok = javac.getTask(null, fm, null,
                    List.of("-d", classes.toString(), "--release", release, "-g:none", "-nowarn", "-implicit:none"),
                    null, fm.getJavaFileObjectsFromPaths(sources)).call();
            if (!ok) throw new IllegalStateException("javac failed on generated R classes in " + gen);
        }

        // 4. Robolectric 4.18.1 (DefaultManifestFactory) reads these three keys; res and assets come from the apk
        Files.createDirectories(testConfig.getParent());
        Files.writeString(testConfig, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + appPackage + "\n");

        Files.writeString(stampFile, stamp);
        System.out.printf("AarPrep: %d main AARs, %d test AARs, %d res dirs, R for %s (%d symbols) + %d AAR packages, %d ms%n",
                mainAars.size(), testAars.size(), resDirs.size(), appPackage, all.size(), libSymbols.size(),
                System.currentTimeMillis() - t0);
    }

    // jetify: AARs built on the old support library (android.support.*) get their classes rewritten to AndroidX by
    // Google's jetifier (on this program's class path), as the Android Gradle plug-in does.
    static void jetify(Path jar) throws IOException {
        Path out = jar.resolveSibling("classes-androidx.jar");
        com.android.tools.build.jetifier.processor.Processor.Companion
                .createProcessor3(com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, false, null)
                .transform2(Set.of(new com.android.tools.build.jetifier.processor.FileMapping(jar.toFile(), out.toFile())), true, false);
        Files.move(out, jar, StandardCopyOption.REPLACE_EXISTING);
    }

    // ---- R.txt / R.java --------------------------------------------------------------------------------------

    static List<String[]> readRtxt(Path f) throws IOException {
        List<String[]> l = new ArrayList<>();
        for (String line : Files.readAllLines(f)) {
            String[] parts = line.trim().split(" ", 4);
            if (parts.length == 4) l.add(parts);
        }
        return l;
    }

    static Path writeR(Path gen, String pkg, List<String[]> syms) throws IOException {
        Map<String, StringBuilder> byType = new TreeMap<>();
        for (String[] s : syms)
            byType.computeIfAbsent(s[1], k -> new StringBuilder())
                  .append("    public static final ").append(s[0]).append(' ').append(s[2]).append(" = ")
                  .append(s[3]).append(";\n");
        StringBuilder sb = new StringBuilder("/* Generated by build-tools/AarPrep.java from aapt's R.txt. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        for (Map.Entry<String, StringBuilder> e : byType.entrySet())
            sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey())
              .append("() {}\n").append(e.getValue()).append("  }\n");
        sb.append("}\n");
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb);
        return f;
    }

    // ---- aapt (v1) compatibility -------------------------------------------------------------------------------
    // AARs are made by aapt2-era tools; Debian's aapt 1 rejects three of their forms. Rewritten in the unpacked copy:
    //   values:  <id name="x"/>                           -> <item type="id" name="x"/>
    //   values:  <attr name="android:foo" format=".."/>   -> <attr name="android:foo"/>  (re-declared framework attr)
    //   others:  "@id/x" (forward reference to an id declared further down) -> "@+id/x"
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^\"]+\"[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    static void fixForAapt1(Path res) throws IOException {
        try (var dirs = Files.list(res)) {
            for (Path d : (Iterable<Path>) dirs::iterator) {
                if (!Files.isDirectory(d)) continue;
                boolean values = d.getFileName().toString().startsWith("values");
                try (var files = Files.list(d)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        if (!f.toString().endsWith(".xml")) continue;
                        String s = Files.readString(f), t;
                        if (values) {
                            t = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
                            Matcher m = ANDROID_ATTR.matcher(t);
                            StringBuilder sb = new StringBuilder();
                            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(FORMAT.matcher(m.group()).replaceAll("")));
                            m.appendTail(sb);
                            t = sb.toString();
                        } else {
                            t = s.replace("\"@id/", "\"@+id/");
                        }
                        if (!t.equals(s)) Files.writeString(f, t);
                    }
                }
            }
        }
    }

    // ---- files -------------------------------------------------------------------------------------------------

    // the AAR lists, the arguments, and size + mtime of every input file (manifest, this program, framework-res, res, assets)
    static String fingerprint(List<Path> mainAars, List<Path> testAars, List<Path> inputFiles, List<Path> inputDirs,
                              String args) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        StringBuilder sb = new StringBuilder(args).append('\n').append(mainAars).append('\n').append(testAars).append('\n');
        List<Path> files = new ArrayList<>(inputFiles);
        for (Path d : inputDirs) if (Files.isDirectory(d)) try (var s = Files.walk(d)) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
        for (Path f : files) sb.append(f).append(' ').append(Files.size(f)).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append('\n');
        md.update(sb.toString().getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(md.digest());
    }

    static List<Path> readList(Path f) throws IOException {
        List<Path> l = new ArrayList<>();
        if (!Files.exists(f)) return l;
        for (String s : Files.readString(f).trim().split(File.pathSeparator)) if (!s.isBlank()) l.add(Paths.get(s.trim()));
        return l;
    }

    static String packageOf(String manifestXml) {
        Matcher m = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL).matcher(manifestXml);
        return m.find() ? m.group(1) : null;
    }

    static boolean hasFiles(Path d) throws IOException {
        try (var s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // classes.jar and libs/*.jar of an unpacked AAR into a class directory
    static void unpackJars(Path aarDir, Path dest) throws IOException {
        List<Path> jars = new ArrayList<>();
        jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) try (var s = Files.list(libs)) { s.filter(j -> j.toString().endsWith(".jar")).sorted().forEach(jars::add); }
        for (Path jar : jars) if (Files.exists(jar)) unpackJar(jar, dest);
    }

    // META-INF/services files are appended to, MANIFEST.MF and signature files skipped
    static void unpackJar(Path jar, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                Path out = dest.resolve(name).normalize();
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                if (name.startsWith("META-INF/services/") && Files.exists(out)) {
                    Files.write(out, ("\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.APPEND);
                } else {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    // copy files that the destination does not have yet (first copy wins)
    static void copyTree(Path from, Path to) throws IOException {
        try (var s = Files.walk(from)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                if (!Files.isRegularFile(f)) continue;
                Path out = to.resolve(from.relativize(f).toString());
                if (Files.exists(out)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(f, out);
            }
        }
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (var s = Files.walk(d)) {
            for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
        }
    }
}
