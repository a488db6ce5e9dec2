/*
 * Writes JSON data set text to the file that LEANFT_DATASOURCE_PATH names, creating its folders
 * first. It also flattens rows into comma-joined strings for comparison: the row {ann, secret}
 * becomes "ann,secret".
 */
package com.hp.lft.unittesting;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The data set file that LEANFT_DATASOURCE_PATH names, as each test writes it. */
class DataSets {

	/**
	 * Paths.get throws on a null string, so this class cannot load when the variable is unset.
	 */
	static final Path path = Paths.get(System.getenv("LEANFT_DATASOURCE_PATH"));

	static void write(String json) throws IOException {
		Files.createDirectories(path.getParent());
		Files.writeString(path, json);
	}

	static List<String> rows(Iterable<String[]> table) {
		List<String> rows = new ArrayList<String>();
		for (String[] row : table) {
			rows.add(String.join(",", row));
		}
		return rows;
	}
}
