/*
 * Loads a propfile with java.util.Properties, turns its times into milliseconds and its counts
 * into ints, and passes them with the caller's listSize to RevRunFP.getRelatedMetric, which reads
 * and slots the samples.
 */
package com.cavisson.ml.correlation.rootCauseAnalyzer.core;

import Cav.ML.Utility.TimeMorpher;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Builds the transactions of one propfile's test run and window.
 */
public class ReverseTestFP {

	/**
	 * file is a properties file (key=value) with testRun, startTime and endTime (yyyy-MM-dd
	 * HH:mm:ss), txnSize, dSupport and vSupport; the samples are read from dirPath.
	 */
	public static ArrayList<ArrayList<ArrayList<String>>> getRelatedMetric(String dirPath, File file, int listSize)
			throws IOException, ParseException {
		Properties p = new Properties();
		try (FileReader reader = new FileReader(file)) {
			p.load(reader);
		}
		String format = "yyyy-MM-dd HH:mm:ss";
		// Every key must be present: getProperty returns null for a missing one, and the trim call
		// on it then throws a NullPointerException.
		return RevRunFP.getRelatedMetric(dirPath, file,
				TimeMorpher.dateToMillis(p.getProperty("startTime").trim(), format),
				TimeMorpher.dateToMillis(p.getProperty("endTime").trim(), format), listSize,
				Integer.parseInt(p.getProperty("txnSize").trim()), Integer.parseInt(p.getProperty("testRun").trim()),
				Integer.parseInt(p.getProperty("dSupport").trim()), Integer.parseInt(p.getProperty("vSupport").trim()));
	}
}
