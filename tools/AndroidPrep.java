// Build step (run by exec-maven-plugin): puts each AAR's classes on the class path, rewrites its res for
// Debian's aapt v1, runs aapt once for the app's resource table and R, and writes each library's R class
// with the final ids. Usage: java tools/AndroidPrep.java <target dir> <framework-res.apk>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    /**
     * Set as the first step of main; only main reads it.
     */
    static Path target;

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]).toAbsolutePath();
        String frameworkRes = args[1];
        // aars.txt holds the AAR paths joined by the platform path separator; blank parts are
        // skipped.
        String cp = Files.readString(target.resolve("aars.txt")).trim();
        List<Path> aars = new ArrayList<>();
        for (String p : cp.split(File.pathSeparator)) if (!p.isBlank()) aars.add(Paths.get(p));
        Path classes = target.resolve("classes"), aarRes = target.resolve("aar-res");
        Path stamp = target.resolve("aar-stamp.txt");
        // Unpacking runs again only when the stamp is missing, differs from the current AAR list,
        // or the classes directory is gone; an unchanged list reuses the earlier aar-res and
        // classes.
        if (!Files.exists(stamp) || !Files.readString(stamp).equals(cp) || !Files.exists(classes)) {
            deleteTree(aarRes);
            Files.createDirectories(classes);
            int i = 0;
            // The three-digit index keeps the folders in AAR-list order when they are sorted by
            // name below (000-x before 001-y, and 009 before 010 up to 999), and keeps two AARs
            // with the same base name apart.
            for (Path aar : aars) unpackAar(aar, classes, aarRes.resolve(String.format("%03d-%s", i++, base(aar))));
            Files.writeString(stamp, cp);
        }
        Path gen = target.resolve("generated-sources/r"), sym = target.resolve("r-txt");
        // Wiped each run so R classes of packages that are no longer present do not linger.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(sym);
        // The app's own res is added as the first -S ahead of every library folder; aapt v1 lets
        // the first matching -S directory win, and --auto-add-overlay lets later folders add
        // resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes));
        if (Files.isDirectory(Paths.get("src/main/res"))) cmd.addAll(List.of("-S", "src/main/res"));
        List<Path> libDirs;
        try (Stream<Path> s = Files.list(aarRes)) { libDirs = s.sorted().collect(Collectors.toList()); }
        for (Path d : libDirs) if (Files.isDirectory(d.resolve("res"))) cmd.addAll(List.of("-S", d.resolve("res").toString()));
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", sym.toString()));
        // aapt output goes to the build log; a non-zero exit stops here, before R.txt is read.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // R.txt lines read "type class name value", e.g. "int string app_name 0x7f0a0001", keyed
        // here as "string app_name"; the split limit of 4 keeps a styleable array such as "{ 0x1,
        // 0x2 }" whole.
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(sym.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[3]);
        }
        // Package, then R inner class, then field name; the TreeMaps give sorted, stable output,
        // and libraries sharing a package merge into one R, a later duplicate field replacing the
        // earlier one.
        Map<String, TreeMap<String, TreeMap<String, String>>> packages = new TreeMap<>();
        for (Path d : libDirs) {
            Path rtxt = d.resolve("R.txt"), manifest = d.resolve("AndroidManifest.xml");
            // A library without R.txt or a manifest gets no R class.
            if (!Files.exists(rtxt) || !Files.exists(manifest)) continue;
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            // A manifest whose package equals the hard-coded name is skipped, so no library R is
            // written for that package.
            if (!m.find() || m.group(1).equals("com.jlab.app")) continue;
            TreeMap<String, TreeMap<String, String>> types = packages.computeIfAbsent(m.group(1), k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 3) continue;
                // Values come from the app's R.txt, not from the library's own R.txt, so ids match
                // the final resource table; a name aapt did not emit gets 0, or "{ }" for an
                // int[].
                String v = values.getOrDefault(f[1] + " " + f[2], f[0].equals("int[]") ? "{ }" : "0");
                types.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], f[0] + " " + f[2] + " = " + v);
            }
        }
        for (var e : packages.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (var t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String decl : t.getValue().values()) sb.append("    public static final ").append(decl).append(";\n");
                sb.append("  }\n");
            }
            // Package a.b is written to gen/a/b/R.java.
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.append("}\n"));
        }
    }

    static String base(Path aar) {
        return aar.getFileName().toString().replaceAll("\\.aar$", "");
    }

    static void unpackAar(Path aar, Path classes, Path out) throws IOException {
        Files.createDirectories(out);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { unpackJar(in, classes); }
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path dest = out.resolve(n);
                    Files.createDirectories(dest.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        }
        Path res = out.resolve("res");
        if (Files.isDirectory(res)) rewriteRes(res);
    }

    static void unpackJar(InputStream in, Path classes) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // && binds tighter than ||: directories are skipped, and so is every META-INF entry
            // except services files and .kotlin_module files (META-INF/MANIFEST.MF is skipped,
            // META-INF/services/x is kept).
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/") && !e.getName().endsWith(".kotlin_module")) continue;
            Path dest = classes.resolve(e.getName());
            Files.createDirectories(dest.getParent());
            // Copying from the ZipInputStream reads only up to the end of the current entry.
            Files.copy(zin, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The rewrites Debian's aapt v1 needs for newer library resources. */
    static void rewriteRes(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        // Also swallows trailing whitespace so the removal below leaves no blank lines.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path d : dirs) {
            Matcher v = Pattern.compile("-v(\\d+)").matcher(d.getFileName().toString());
            // Folders with a version qualifier above 29 are deleted before macros are gathered,
            // e.g. values-v31 or drawable-v30 go while values-v29 stays.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) { deleteTree(d); continue; }
            if (!d.getFileName().toString().startsWith("values")) continue;
            // Macros are gathered from every values folder before any file is rewritten, because a
            // reference may sit in another file.
            for (Path f : xmlFiles(d)) {
                Matcher m = macro.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (Path f : xmlFiles(res)) {
            String t = Files.readString(f), o = t;
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // Both <id name="x"/> and an empty <id name="x"></id> become <item type="id"
                // name="x"/>.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
                t = macro.matcher(t).replaceAll("");
                // Redeclared android: attrs lose their format, with name first here and format
                // first on the next line.
                t = t.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                t = t.replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                t = t.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                t = t.replaceAll("<item name=\"android:lStar\">[^<]*</item>", "");
                // A percent dimen becomes a fraction item: <dimen name="w">50%</dimen> turns into
                // <item name="w" type="dimen" format="fraction">50%</item>.
                t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            } else {
                // Outside values folders, "@id/x" becomes "@+id/x" so aapt creates the id where it
                // is otherwise undeclared.
                t = t.replaceAll("\"@id/", "\"@+id/");
            }
            t = t.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            // Each @macro/name reference is replaced by the macro's trimmed text, in every XML
            // file under res.
            for (var e : macros.entrySet()) t = t.replace("@macro/" + e.getKey(), e.getValue());
            // Files are rewritten only when a replacement changed them.
            if (!t.equals(o)) Files.writeString(f, t);
        }
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parent directory, so each directory is
            // empty when deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
