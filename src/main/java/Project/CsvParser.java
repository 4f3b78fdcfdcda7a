/*
 * Turns each non-blank line of a text file into a list of trimmed cells and returns the rows in
 * file order. RevRunFP reads its sample files through it. A missing file throws before any row is
 * returned.
 */
package Project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a CSV file into rows of trimmed cells. Blank lines are skipped; cells are split at every
 * comma, with no quoting.
 */
public class CsvParser {

	public ArrayList<ArrayList<String>> parse(File file) throws IOException {
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.trim().isEmpty())
					continue;
				ArrayList<String> row = new ArrayList<String>();
				// The limit -1 keeps trailing empty cells, so "a,b," gives three cells, the last
				// one empty.
				for (String cell : line.split(",", -1))
					row.add(cell.trim());
				rows.add(row);
			}
		}
		return rows;
	}
}
