/*
 * Stand-in for Utils of the Cav.ML.Utility library, which can't be had here: only the members
 * this program calls, written from its callers.
 */
package Cav.ML.Utility;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * Each non-blank line is split at the first delimiter; key and value are trimmed.
	 */
	public static HashMap<String, String> extractProperties(String path, String delimiter) throws IOException {
		HashMap<String, String> map = new HashMap<String, String>();
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.trim().isEmpty())
					continue;
				String s[] = line.split(Pattern.quote(delimiter), 2);
				map.put(s[0].trim(), s[1].trim());
			}
		}
		return map;
	}

	/**
	 * Writes data, then end, appending to the file when append is true.
	 */
	public static void writeDatatofile(String path, boolean append, String data, String end) throws IOException {
		try (FileWriter fw = new FileWriter(path, append)) {
			fw.write(data);
			fw.write(end);
		}
	}
}
