/*
 * Turns the AARs and the app's own sources into the class files, merged manifest, merged assets,
 * compiled resource package and R sources that the later compile and test steps read, all under
 * the target folder. main must run first, because it sets the static base and target paths that
 * every other method resolves against. The steps run in a fixed order because each feeds the next:
 * the AARs are unzipped into aar-x before their classes, res folders, manifests and assets are
 * read. aapt must also write R.txt before writeRClasses reads it. An AAR counts as test-only when
 * its file name is under aar/all but not under aar/main.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The build's resource step (run by exec-maven-plugin: java tools/ResourceStep.java BASEDIR TARGET).
 * Puts the AARs' classes on the class path, rewrites their resources where aapt v1 needs it, merges the
 * manifests, runs aapt once over the app's and the AARs' resources, writes the R classes and
 * Robolectric's test_config.properties.
 */
public class ResourceStep {
    /**
     * Replaces ${applicationId} in the merged manifest and becomes android_custom_package in the
     * test config.
     */
    static final String APP_PACKAGE = "com.jalberen.android.prototype";
    /** The app's other packages whose R the code reads: each gets every symbol. */
    static final List<String> APP_R_PACKAGES = List.of(APP_PACKAGE, "com.jalberen.android.ui",
            "com.jalberen.android.player", "com.jalberen.android.shared", "com.jalberen.android.authTypeFirebase",
            "org.readium.r2.navigator");
    /**
     * Namespace of android:name, which qualify and mergeInto read to match components.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Namespace whose attributes, declaration and tools:node="remove" elements stripTools removes.
     */
    static final String TOOLS_NS = "http://schemas.android.com/tools";

    /**
     * Set by main from its two arguments; the other methods resolve paths against them and throw a
     * NullPointerException if called before main.
     */
    static Path base, target;

    /**
     * dir is the unzipped folder under aar-x; test is true when the name is missing from aar/main;
     * pkg is the manifest's package attribute, or empty when there is no manifest.
     */
    record Aar(String name, Path dir, boolean test, String pkg) {}

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        // Both listings are sorted sets, so the AARs are handled in name order. That order also
        // fixes the order of their -S folders, which jar's class file is written last, and which
        // asset wins in mergeAssets.
        Set<String> mainNames = list(target.resolve("aar/main"));
        List<Aar> aars = new ArrayList<>();
        for (String name : list(target.resolve("aar/all"))) {
            boolean test = !mainNames.contains(name);
            // For example, lib-1.0.aar unzips into aar-x/lib-1.0. unzip first deletes that folder,
            // so files from an earlier run do not remain.
            Path dir = target.resolve("aar-x").resolve(name.replaceAll("\\.aar$", ""));
            unzip(target.resolve("aar/all").resolve(name), dir);
            aars.add(new Aar(name, dir, test, manifestPackage(dir.resolve("AndroidManifest.xml"))));
        }
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        for (Aar aar : aars) {
            // Test-only AARs go to test-classes, so their classes reach only the test class path.
            Path out = aar.test ? testClasses : classes;
            if (Files.exists(aar.dir.resolve("classes.jar"))) unzipClasses(aar.dir.resolve("classes.jar"), out);
            Path libs = aar.dir.resolve("libs");
            if (Files.isDirectory(libs))
                for (String jar : list(libs)) if (jar.endsWith(".jar")) unzipClasses(libs.resolve(jar), out);
        }
        Path plugins = target.resolve("kotlin-plugins");
        // The shaded jar must already be in kotlin-plugins; the rewritten copy is written next to
        // it under the unshaded name.
        unshade(plugins.resolve("kotlin-parcelize-compiler-shaded.jar"), plugins.resolve("kotlin-parcelize-compiler.jar"));
        List<Path> resDirs = rewriteResources(aars);
        Path manifest = mergeManifests(aars);
        Path assets = mergeAssets(aars);
        Path framework = frameworkApk();
        Path rtxt = target.resolve("aapt/rtxt"), rjava = target.resolve("aapt/rjava");
        // Both output folders are emptied first, so symbol and R files of removed resources do not
        // survive a rerun.
        deleteTree(rtxt);
        deleteTree(rjava);
        Files.createDirectories(rtxt);
        Files.createDirectories(rjava);
        Path apk = target.resolve("resources.ap_");
        // --auto-add-overlay lets a later -S folder add resources that the earlier ones lack. The
        // framework package built by frameworkApk is passed with -I, so android: references
        // resolve against it.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "--no-version-vectors", "--min-sdk-version", "24", "--target-sdk-version", "34",
                "-I", framework.toString(), "-A", assets.toString(), "-M", manifest.toString(),
                "-F", apk.toString(), "--output-text-symbols", rtxt.toString(), "-J", rjava.toString()));
        Path appRes = base.resolve("src/main/res");
        // The app's res folder goes first, and aapt gives the first -S folder precedence when the
        // same resource is in several.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path res : resDirs) { cmd.add("-S"); cmd.add(res.toString()); }
        // inheritIO passes aapt's output and errors to the build log. A non-zero exit stops the
        // step before any R class or config is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        writeRClasses(rtxt.resolve("R.txt"), aars);
        // The file goes on the test class path, where it gives Robolectric the absolute paths of
        // the merged manifest, the merged assets and the resource package.
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_merged_assets=" + assets.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * Returns file names only, in sorted order. A missing folder gives an empty set, so with no
     * aar/main every AAR counts as test-only.
     */
    static Set<String> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new TreeSet<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(x -> x.getFileName().toString()).collect(Collectors.toCollection(TreeSet::new));
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        deleteTree(dir);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path would leave dir, such as one named ../x, is
                // skipped.
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                // Copying from the ZipInputStream reads only the current entry's bytes.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Unzips a jar into an output folder of the class path; service files are joined, not overwritten. */
    static void unzipClasses(Path jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // The jar's own manifest is skipped, so that unzipping many jars into one folder
                // leaves no single jar's manifest behind.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                byte[] data = in.readAllBytes();
                // A service file already written by another jar is appended to unless it already
                // contains this jar's trimmed text. For example, two jars that each list one
                // provider give one file with both lines. Any other file is overwritten, so the
                // last jar unzipped wins.
                if (e.getName().startsWith("META-INF/services/") && Files.exists(out)) {
                    String old = Files.readString(out);
                    if (!old.contains(new String(data, StandardCharsets.UTF_8).trim()))
                        Files.writeString(out, old + "\n" + new String(data, StandardCharsets.UTF_8));
                } else {
                    Files.write(out, data);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // The walk lists a folder before its contents, so reverse order deletes the contents
            // first; Files.delete fails on a non-empty folder.
            for (Path x : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(x);
        }
    }

    static Document parse(Path xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getAttributeNS with ANDROID_NS and TOOLS_NS to find
        // the prefixed attributes.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(xml.toFile());
    }

    static String manifestPackage(Path manifest) throws Exception {
        // getAttribute gives an empty string when package is absent, and a missing manifest gives
        // empty too; writeRClasses skips AARs whose package is empty.
        return Files.exists(manifest) ? parse(manifest).getDocumentElement().getAttribute("package") : "";
    }

    // ---- the parcelize compiler plugin, served only for the embeddable (shaded) compiler

    static final String SHADED = "org/jetbrains/kotlin/com/intellij";

    /** Copies a jar, pointing its class files' names of the shaded IntelliJ classes at the unshaded ones. */
    static void unshade(Path in, Path out) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            // Each entry is copied in its original order under a new ZipEntry of the same name, so
            // only names and data carry over. Entries that are not class files keep their bytes.
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] data = zin.readAllBytes();
                if (e.getName().endsWith(".class")) data = unshadeClass(data);
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
    }

    /** Rewrites the UTF8 entries of a class file's constant pool; the rest of the file is copied as it is. */
    static byte[] unshadeClass(byte[] c) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(c.length);
        DataOutputStream out = new DataOutputStream(bytes);
        // The first 8 bytes, the magic number and the minor and major versions, are copied as they
        // are.
        out.write(in.readNBytes(8));
        // The count is one more than the number of pool slots, and slot 0 is unused, so the loop
        // starts at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1 -> {
                    // readUTF and writeUTF use the same modified UTF-8 with a two-byte length that
                    // class files use, so the entry stays valid when its length changes. For
                    // example, org/jetbrains/kotlin/com/intellij/psi/PsiElement becomes
                    // com/intellij/psi/PsiElement, and the dotted form is handled the same way.
                    String s = in.readUTF();
                    out.writeUTF(s.replace(SHADED, "com/intellij").replace(SHADED.replace('/', '.'), "com.intellij"));
                }
                // Long and double entries take 8 bytes and two pool slots, so the index skips one.
                case 5, 6 -> { out.write(in.readNBytes(8)); i++; }
                // Fixed-size entries are copied by length. Integer, float, member-reference,
                // name-and-type and dynamic entries take 4 bytes, method handles take 3, and
                // class, string, method-type, module and package entries take 2.
                case 3, 4, 9, 10, 11, 12, 17, 18 -> out.write(in.readNBytes(4));
                case 15 -> out.write(in.readNBytes(3));
                case 7, 8, 16, 19, 20 -> out.write(in.readNBytes(2));
                // An unknown tag has no known length, so the following entries could not be found.
                default -> throw new IOException("constant pool tag " + tag);
            }
        }
        // Everything after the pool is copied unchanged. Names there are indices into the pool, so
        // rewriting the pool renames them all.
        out.write(in.readAllBytes());
        return bytes.toByteArray();
    }

    // ---- AAR resources, rewritten where aapt v1 rejects them

    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Matches an id element that is self-closing or has nothing between its tags.
     */
    static final Pattern ID = Pattern.compile("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Matches an attr that redeclares an android: attribute. The rewrite below drops its other
     * attributes, such as format, and leaves a bare reference.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*?name=\"android:([^\"]+)\"[^>]*?/>");
    /**
     * Matches a dimen whose value ends in %; below it becomes a fraction item.
     */
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>");

    static List<Path> rewriteResources(List<Aar> aars) throws IOException {
        Map<String, String> macros = new HashMap<>();
        for (Aar aar : aars) forEachXml(aar.dir.resolve("res"), (rel, text) -> {
            Matcher m = MACRO.matcher(text);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            return null;
        });
        List<Path> dirs = new ArrayList<>();
        Path root = target.resolve("aar-res");
        deleteTree(root);
        for (Aar aar : aars) {
            Path res = aar.dir.resolve("res");
            if (!Files.isDirectory(res)) continue;
            Path out = root.resolve(aar.dir.getFileName()).resolve("res");
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : s.filter(Files::isRegularFile).toList()) {
                    Path o = out.resolve(res.relativize(f).toString());
                    Files.createDirectories(o.getParent());
                    // Files that are not XML, such as images, are copied byte for byte.
                    if (!f.toString().endsWith(".xml")) { Files.copy(f, o); continue; }
                    String text = Files.readString(f);
                    // Only folders whose name starts with values, such as values-v21, hold
                    // declarations. Other XML, such as layouts, only gets its id references
                    // rewritten.
                    boolean values = f.getParent().getFileName().toString().startsWith("values");
                    if (values) {
                        // The macro elements are removed, since their values were already
                        // collected.
                        text = MACRO.matcher(text).replaceAll("");
                        // For example, <id name="x"/> becomes <item type="id" name="x"/>.
                        text = ID.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                        text = ANDROID_ATTR.matcher(text).replaceAll("<attr name=\"android:$1\"/>");
                        text = PERCENT_DIMEN.matcher(text)
                                .replaceAll("<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                    } else {
                        // "@id/ becomes "@+id/, so aapt creates an id that a file refers to
                        // without it being declared.
                        text = text.replace("\"@id/", "\"@+id/");
                    }
                    // Each @macro/name is replaced by the macro's trimmed text, and an unknown
                    // name is left as written. quoteReplacement keeps $ and \ in a value as
                    // literal text.
                    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(text);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                    m.appendTail(sb);
                    Files.writeString(o, sb.toString());
                }
            }
            // Only AARs whose res produced a folder are passed to aapt with -S.
            if (Files.isDirectory(out)) dirs.add(out);
        }
        return dirs;
    }

    interface XmlVisitor { Object visit(Path rel, String text) throws IOException; }

    /**
     * Visits every path ending in .xml under res, passing its path relative to res and its text;
     * the visitor's return value is ignored.
     */
    static void forEachXml(Path res, XmlVisitor v) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).toList()) v.visit(res.relativize(f), Files.readString(f));
        }
    }

    // ---- manifests

    static Path mergeManifests(List<Aar> aars) throws Exception {
        // The app's manifest is the base, and library elements are only added to it. An app
        // element therefore keeps its own attributes when a library has one of the same tag and
        // name.
        Document app = parse(base.resolve("src/main/AndroidManifest.xml"));
        Element root = app.getDocumentElement();
        Element application = (Element) root.getElementsByTagName("application").item(0);
        for (Aar aar : aars) {
            Path m = aar.dir.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Element lib = parse(m).getDocumentElement();
            for (Node n = lib.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element e)) continue;
                String tag = e.getTagName();
                // Only top-level permission tags and the children of application are taken from a
                // library; other top-level elements are not copied.
                if (tag.equals("uses-permission") || tag.equals("permission")) {
                    qualify(e, aar.pkg);
                    mergeInto(app, root, e, false);
                } else if (tag.equals("application")) {
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
                        if (c instanceof Element ce) { qualify(ce, aar.pkg); mergeInto(app, application, ce, true); }
                }
            }
        }
        // Runs after every library is merged, so tools attributes and tools:node="remove" elements
        // from libraries are cleared as well.
        stripTools(root);
        Path out = target.resolve("merged/AndroidManifest.xml");
        Files.createDirectories(out.getParent());
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(app), new StreamResult(w));
        // ${applicationId} placeholders are replaced with the app package by plain text
        // substitution after serialization.
        Files.writeString(out, w.toString().replace("${applicationId}", APP_PACKAGE));
        return out;
    }

    /** Library names that start with a dot are relative to the library's package. */
    static void qualify(Element e, String pkg) {
        String name = e.getAttributeNS(ANDROID_NS, "name");
        // For example, .Service in a library whose package is a.b becomes a.b.Service. This runs
        // before mergeInto compares names, so the same component from two libraries matches.
        if (name.startsWith(".")) e.setAttributeNS(ANDROID_NS, "android:name", pkg + name);
    }

    /** Adds a library element, or merges its children into the element of the same tag and name. */
    static void mergeInto(Document doc, Element parent, Element e, boolean recurse) {
        String name = e.getAttributeNS(ANDROID_NS, "name");
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element x && x.getTagName().equals(e.getTagName())
                    && x.getAttributeNS(ANDROID_NS, "name").equals(name) && !name.isEmpty()) {
                // recurse is true only for the children of application, whose own children are
                // then merged with recurse false. At that level a duplicate is dropped rather than
                // merged.
                if (recurse)
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
                        if (c instanceof Element ce) mergeInto(doc, x, ce, false);
                return;
            }
        }
        // importNode copies the element and its subtree into the app document; a node from the
        // library's document cannot be appended directly.
        parent.appendChild(doc.importNode(e, true));
    }

    static void stripTools(Element e) {
        for (Node n = e.getFirstChild(); n != null; ) {
            // The next sibling is saved first, because removing n would lose the link to the rest
            // of the list.
            Node next = n.getNextSibling();
            if (n instanceof Element c && "remove".equals(c.getAttributeNS(TOOLS_NS, "node"))) e.removeChild(c);
            n = next;
        }
        NamedNodeMap attrs = e.getAttributes();
        // Attributes are visited from the end because removing one shifts the later indices of the
        // live map. An attribute whose value is the tools namespace is the xmlns:tools declaration
        // itself.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (TOOLS_NS.equals(a.getNamespaceURI()) || TOOLS_NS.equals(a.getValue())) e.removeAttributeNode(a);
        }
        // Children removed above are no longer in the list and are not visited.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element c) stripTools(c);
    }

    static Path mergeAssets(List<Aar> aars) throws IOException {
        Path out = target.resolve("merged/assets");
        deleteTree(out);
        Files.createDirectories(out);
        List<Path> sources = new ArrayList<>();
        sources.add(base.resolve("src/main/assets"));
        for (Aar aar : aars) sources.add(aar.dir.resolve("assets"));
        // The app's assets come first, and an existing file is never overwritten. On a clash the
        // app wins over every AAR, and an earlier AAR wins over a later one.
        for (Path src : sources) {
            if (!Files.isDirectory(src)) continue;
            try (Stream<Path> s = Files.walk(src)) {
                for (Path f : s.filter(Files::isRegularFile).toList()) {
                    Path o = out.resolve(src.relativize(f).toString());
                    if (Files.exists(o)) continue;
                    Files.createDirectories(o.getParent());
                    Files.copy(f, o);
                }
            }
        }
        return out;
    }

    /**
     * Packs the framework manifest and resources.arsc, which must already be in target/framework,
     * into the package that aapt takes with -I. Files.copy throws if either file is missing.
     */
    static Path frameworkApk() throws IOException {
        Path apk = target.resolve("framework/framework.apk");
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(apk))) {
            for (String name : List.of("AndroidManifest.xml", "resources.arsc")) {
                z.putNextEntry(new ZipEntry(name));
                Files.copy(target.resolve("framework").resolve(name), z);
                z.closeEntry();
            }
        }
        return apk;
    }

    // ---- R classes

    record Symbol(String javaType, String type, String name, String value) {}

    static List<Symbol> readSymbols(Path rtxt) throws IOException {
        List<Symbol> out = new ArrayList<>();
        for (String line : Files.readAllLines(rtxt)) {
            // A line reads javaType type name value, as in "int string title 0x7f0a0001" or "int[]
            // styleable View { … }". Splitting into at most 4 fields keeps the array's spaces
            // inside the value. Lines with fewer fields are skipped.
            String[] f = line.trim().split(" ", 4);
            if (f.length == 4) out.add(new Symbol(f[0], f[1], f[2], f[3]));
        }
        return out;
    }

    /**
     * Each app package gets every symbol of the single aapt run. Each other AAR package gets only
     * the keys its own R.txt lists, with the values taken from the app's R.txt; a key missing
     * there is left out.
     */
    static void writeRClasses(Path appRtxt, List<Aar> aars) throws IOException {
        List<Symbol> all = readSymbols(appRtxt);
        Map<String, Symbol> byKey = new HashMap<>();
        for (Symbol s : all) byKey.put(s.type + "/" + s.name, s);
        // When target is absolute, resolve returns it unchanged; a relative target is resolved
        // under base.
        Path out = base.resolve(target.resolve("generated-sources/r"));
        deleteTree(out);
        for (String pkg : APP_R_PACKAGES) writeR(out, pkg, all);
        // The TreeMap writes packages in name order. The LinkedHashSet merges the keys of AARs
        // that share a package without duplicates and keeps them in first-seen order.
        Map<String, Set<String>> libKeys = new TreeMap<>();
        for (Aar aar : aars) {
            Path r = aar.dir.resolve("R.txt");
            // AARs without a package, with an app package (which already has every symbol) or
            // without R.txt get no R of their own here.
            if (aar.pkg.isEmpty() || APP_R_PACKAGES.contains(aar.pkg) || !Files.exists(r)) continue;
            Set<String> keys = libKeys.computeIfAbsent(aar.pkg, k -> new LinkedHashSet<>());
            for (Symbol s : readSymbols(r)) keys.add(s.type + "/" + s.name);
        }
        for (var e : libKeys.entrySet()) {
            List<Symbol> symbols = new ArrayList<>();
            for (String k : e.getValue()) if (byKey.containsKey(k)) symbols.add(byKey.get(k));
            writeR(out, e.getKey(), symbols);
        }
    }

    static void writeR(Path root, String pkg, List<Symbol> symbols) throws IOException {
        Map<String, List<Symbol>> byType = new TreeMap<>();
        // The TreeMap orders the nested classes by type name; within a type, symbols keep their
        // R.txt order.
        for (Symbol s : symbols) byType.computeIfAbsent(s.type, k -> new ArrayList<>()).add(s);
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (var e : byType.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n");
            StringBuilder methods = new StringBuilder();
            int i = 0;
            for (Symbol s : e.getValue()) {
                // i counts only the arrays of this type class, so the helpers are named a0, a1 and
                // so on.
                if (s.javaType.equals("int[]")) {
                    // each array gets its own method, so that <clinit> stays under the JVM's 64 KB
                    sb.append("    public static final int[] ").append(s.name).append(" = a").append(i).append("();\n");
                    methods.append("    private static int[] a").append(i++).append("() { return new int[] ")
                            .append(s.value).append("; }\n");
                } else {
                    // The value is written as it stands in R.txt, so each field is a compile-time
                    // constant.
                    sb.append("    public static final int ").append(s.name).append(" = ").append(s.value).append(";\n");
                }
            }
            sb.append(methods).append("  }\n");
        }
        sb.append("}\n");
        // For example, package a.b writes a/b/R.java under generated-sources/r.
        Path file = root.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.toString());
    }
}
