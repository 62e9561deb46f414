/*
 * Scans every file under the resource folder RES and collects, for each resource type, the names
 * it defines. It then reads the nested classes of R.java and writes values/public.xml, which pins
 * each of those names to the number R.java gives it. Names come from three sources: the file names
 * in folders other than values, @+id references in any XML file, and the name attribute of value
 * tags in values folders. R.java fields whose names are not found under RES are left out. Output
 * lines are sorted by "type/name", and ids that exist only as @+id also get an <item type="id">
 * declaration.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build step: writes RES/values/public.xml so that aapt gives every resource that RES defines
 * the id that the app's R.java names for it.  Usage: java PublicXml.java R.java RES
 */
public class PublicXml {
    public static void main(String[] args) throws IOException {
        String r = Files.readString(Paths.get(args[0]));
        Path res = Paths.get(args[1]);
        // Keys are resource types as R.java spells its nested classes, such as string, drawable or
        // id. "+id" is a separate key for names seen in @+id, so they stay apart from ids declared
        // in values.
        Map<String, Set<String>> defined = new HashMap<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(res)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        // Group 1 is the tag name and group 2 is the attribute text up to the first '>'. Only
        // opening tags are matched, so closing tags add nothing.
        Pattern valueTag = Pattern.compile("<(string|color|dimen|style|bool|integer|item|string-array|array)\\b([^>]*)>");
        Pattern attrName = Pattern.compile("\\bname=\"([^\"]+)\"");
        Pattern attrType = Pattern.compile("\\btype=\"([^\"]+)\"");
        Pattern newId = Pattern.compile("@\\+id/(\\w+)");
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            // The type is the folder name up to its first '-': "drawable-hdpi" gives drawable and
            // "values-fa" gives values.
            String type = folder.split("-")[0];
            String name = f.getFileName().toString();
            if (!type.equals("values")) {
                // The name is cut at the first dot, so "icon.9.png" gives icon and a name with no
                // dot is kept whole.
                add(defined, type, name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.')));
            }
            // Files that are not XML add only their file name.
            if (!name.endsWith(".xml")) continue;
            String xml = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            // Every XML file is searched, values files included.
            Matcher m = newId.matcher(xml);
            while (m.find()) add(defined, "+id", m.group(1));
            if (!type.equals("values")) continue;
            m = valueTag.matcher(xml);
            while (m.find()) {
                Matcher n = attrName.matcher(m.group(2));
                // A tag with no name attribute defines nothing and is skipped.
                if (!n.find()) continue;
                String tag = m.group(1);
                // An <item> takes its type from its type attribute, so <item type="id" name="x">
                // files x under id; an item with no type is skipped.
                if (tag.equals("item")) {
                    Matcher t = attrType.matcher(m.group(2));
                    if (!t.find()) continue;
                    tag = t.group(1);
                }
                if (tag.endsWith("array")) tag = "array";
                // R.java field names use '_' where resources use '.', so "Theme.App" is stored as
                // Theme_App.
                add(defined, tag, n.group(1).replace('.', '_'));
            }
        }
        // This copy is taken before the @+id names are merged into "id" below, so it holds only
        // ids declared in values files.
        Set<String> declaredIds = new HashSet<>(defined.getOrDefault("id", Set.of()));
        Set<String> newIds = defined.getOrDefault("+id", Set.of());
        // After the merge, an R.id field matches whether its id was declared or only referenced.
        for (String id : newIds) add(defined, "id", id);
        // Each match runs from "static final class X {" up to the first newline followed by four
        // spaces and '}'. DOTALL lets the body span lines, and the lazy .*? stops at that
        // nested-class closing brace, so R.java must use this indentation.
        Pattern typeClass = Pattern.compile("static final class (\\w+) \\{(.*?)\n    \\}", Pattern.DOTALL);
        // Only fields written as "int NAME = decimal digits;" match.
        Pattern field = Pattern.compile("int (\\w+) = (\\d+);");
        // The TreeMap sorts entries by "type/name", so the output order does not depend on the
        // order of R.java.
        Map<String, String> out = new TreeMap<>();
        Matcher c = typeClass.matcher(r);
        while (c.find()) {
            String type = c.group(1);
            Matcher f = field.matcher(c.group(2));
            while (f.find()) {
                if (!defined.getOrDefault(type, Set.of()).contains(f.group(1))) continue;
                String name = type.equals("style") ? styleName(f.group(1), res) : f.group(1);
                // The value is printed as eight hex digits: 2131034112 gives 0x7f050000.
                out.put(type + "/" + name, String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>",
                        type, name, Long.parseLong(f.group(2))));
            }
        }
        Path values = res.resolve("values");
        // This creates values if it is missing; an existing public.xml is overwritten below.
        Files.createDirectories(values);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String line : out.values()) sb.append(line).append('\n');
        // aapt wants a pinned id declared in values, not only by an @+id in a layout or menu
        for (String id : new TreeMap<>(out).keySet())
            if (id.startsWith("id/") && !declaredIds.contains(id.substring(3)))
                sb.append("    <item type=\"id\" name=\"").append(id.substring(3)).append("\"/>\n");
        Files.write(values.resolve("public.xml"), sb.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Cache from the R form of a style name to the name as written, shared for the whole run. It
     * is filled on the first style lookup; if no <style> is found it stays empty, and each lookup
     * scans again.
     */
    private static final Map<String, String> styles = new HashMap<>();

    /** The name a style has in the resources: R's A_B is A.B there, unless it is defined as A_B. */
    private static String styleName(String rName, Path res) throws IOException {
        if (styles.isEmpty()) {
            try (Stream<Path> walk = Files.walk(res)) {
                for (Path f : walk.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    // A name is found only when it is the first attribute after "<style".
                    Matcher m = Pattern.compile("<style\\s+name=\"([^\"]+)\"").matcher(Files.readString(f));
                    while (m.find()) styles.put(m.group(1).replace('.', '_'), m.group(1));
                }
            }
        }
        // A name with no entry is returned as R gives it, which covers styles defined with '_' in
        // their names.
        return styles.getOrDefault(rName, rName);
    }

    /**
     * The set for a type is created on first use; a name added twice is kept once.
     */
    private static void add(Map<String, Set<String>> map, String type, String name) {
        map.computeIfAbsent(type, k -> new HashSet<>()).add(name);
    }
}
