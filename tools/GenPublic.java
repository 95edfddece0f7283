/*
 * Builds a per-type map of the resource names found under the res directory, then walks R.java
 * line by line and emits a public entry only for fields whose type and name are in that map. Each
 * @+id seen in any XML file goes both into that map's id type and into the ids list. Both outputs
 * are assembled in memory and written only after all reading ends.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step run before aapt: java tools/GenPublic.java R.java resDir outDir.
 * Writes outDir/public.xml, which gives each resource of R.java that res/ defines the id that
 * R.java records, and outDir/ids.xml, which declares each @+id of res/ as an id item (aapt
 * does not count an @+id as defined for a public entry).
 */
public class GenPublic {
	private static final Pattern CLASS = Pattern.compile("public static final class (\\w+) \\{");
	/**
	 * Only lines with no spaces around '=' and a hex value match, so any other R.java formatting
	 * is silently skipped.
	 */
	private static final Pattern FIELD = Pattern.compile("public static final int (\\w+)=(0x[0-9a-fA-F]+);");
	/**
	 * The lookahead forces the tag name to end, so for "<string-array" the "string" branch fails
	 * on '-' and the regex backtracks to "string-array"; group 2 holds the attributes up to the
	 * first '>'.
	 */
	private static final Pattern VALUE = Pattern.compile("<(string|color|dimen|style|string-array|integer-array|array|attr|bool|integer|item|plurals)(?=[\\s>/])([^>]*)>");
	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
	private static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");
	private static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

	public static void main(String[] args) throws IOException {
		String r = Files.readString(new File(args[0]).toPath(), StandardCharsets.UTF_8);
		File res = new File(args[1]);
		File out = new File(args[2]);
		// type -> (field name -> resource name) for each resource res/ defines
		Map<String, Map<String, String>> defined = new LinkedHashMap<>();
		TreeSet<String> newIds = new TreeSet<>();
		File[] dirs = res.listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				// "values-v21" and "drawable-hdpi" give "values" and "drawable".
				String type = dir.getName().split("-")[0];
				File[] files = dir.listFiles();
				if (files == null) {
					continue;
				}
				for (File f : files) {
					// Non-XML files yield no ids but are still defined by file name below.
					String text = f.getName().endsWith(".xml") ? Files.readString(f.toPath(), StandardCharsets.UTF_8) : "";
					Matcher id = NEW_ID.matcher(text);
					while (id.find()) {
						newIds.add(id.group(1));
					}
					if (!type.equals("values")) {
						// The name ends at the first dot, so "icon.9.png" gives "icon".
						String name = f.getName().substring(0, f.getName().indexOf('.'));
						define(defined, type, name);
						continue;
					}
					Matcher v = VALUE.matcher(text);
					while (v.find()) {
						Matcher n = NAME.matcher(v.group(2));
						if (!n.find()) {
							continue;
						}
						String tag = v.group(1);
						// An item takes its type from its type attribute, and an item without one
						// is skipped.
						if (tag.equals("item")) {
							Matcher t = TYPE.matcher(v.group(2));
							if (!t.find()) {
								continue;
							}
							tag = t.group(1);
						}
						define(defined, tag.endsWith("array") ? "array" : tag, n.group(1));
					}
				}
			}
		}
		// Adding the ids here lets R.id fields match in the loop below.
		for (String id : newIds) {
			define(defined, "id", id);
		}
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		String type = null;
		// The type stays set until the next class header, so each field is read against its
		// enclosing class.
		for (String line : r.split("\n")) {
			Matcher c = CLASS.matcher(line);
			if (c.find()) {
				type = c.group(1);
				continue;
			}
			Matcher f = FIELD.matcher(line);
			if (type != null && f.find()) {
				Map<String, String> names = defined.get(type);
				if (names != null && names.containsKey(f.group(1))) {
					pub.append("\t<public type=\"").append(type).append("\" name=\"").append(names.get(f.group(1)))
							.append("\" id=\"").append(f.group(2)).append("\"/>\n");
				}
			}
		}
		StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String id : newIds) {
			ids.append("\t<item type=\"id\" name=\"").append(id).append("\"/>\n");
		}
		out.mkdirs();
		Files.writeString(new File(out, "public.xml").toPath(), pub.append("</resources>\n"), StandardCharsets.UTF_8);
		Files.writeString(new File(out, "ids.xml").toPath(), ids.append("</resources>\n"), StandardCharsets.UTF_8);
	}

	private static void define(Map<String, Map<String, String>> defined, String type, String name) {
		// R fields use underscores, so style "Theme.App" is keyed "Theme_App" and written back as
		// "Theme.App".
		defined.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(name.replace('.', '_'), name);
	}
}
