/*
 * Reads '|'-separated UTF-8 data files into rows of fields and keeps the named texts of /text.txt,
 * each key mapped to its remaining fields. A TextBlock made from parts holds their plain
 * concatenation in text.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/** A text built from the parts of a named text; {@link #source} holds the named texts of /text.txt ("key|part|…"). */
final class TextBlock {
	static final TextBlock source = new TextBlock();

	String text;
	private Hashtable partsByKey;

	private TextBlock() {
		partsByKey = new Hashtable();
		Vector rows = readRows("/text.txt");
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.elementAt(i);
			// The key field is left out, so "intro|a|b" stores {"a", "b"} and a row with only a
			// key stores an empty array.
			String[] parts = new String[row.length - 1];
			System.arraycopy(row, 1, parts, 0, parts.length);
			partsByKey.put(row[0], parts);
		}
	}

	/**
	 * Parts join in order with nothing between them: {"a", "b"} gives "ab".
	 */
	TextBlock(byte line, byte column, String[] parts, byte color, byte style, boolean wrap) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			buffer.append(parts[i]);
		}
		text = buffer.toString();
	}

	/**
	 * Null for a key not in /text.txt.
	 */
	String[] lookup(String key) {
		return (String[]) partsByKey.get(key);
	}

	/** The rows of a UTF-8 data file: one a line, its fields split at '|'. */
	static Vector readRows(String name) {
		Vector rows = new Vector();
		try {
			InputStream in = "".getClass().getResourceAsStream(name);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read()) {
				bytes.write(b);
			}
			in.close();
			String data = new String(bytes.toByteArray(), "UTF-8");
			// The trim drops a '\r' from CRLF files as well as outer spaces; lines left empty are
			// skipped and give no row.
			for (int start = 0, end; start < data.length(); start = end + 1) {
				end = data.indexOf('\n', start);
				if (end == -1) end = data.length();
				String line = data.substring(start, end).trim();
				if (line.length() == 0) continue;
				Vector fields = new Vector();
				// Running up to from == length keeps trailing empty fields: "a||" gives "a", "",
				// "", which is how a quest row keeps an empty reward.
				for (int from = 0, bar; from <= line.length(); from = bar + 1) {
					bar = line.indexOf('|', from);
					if (bar == -1) bar = line.length();
					fields.addElement(line.substring(from, bar));
				}
				String[] row = new String[fields.size()];
				fields.copyInto(row);
				rows.addElement(row);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rows;
	}
}
