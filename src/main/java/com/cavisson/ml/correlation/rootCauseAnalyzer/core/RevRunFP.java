/*
 * Turns one test run's metric samples into transaction lists for FP-growth. Kept samples are
 * bucketed by slot index in a TreeMap, so slots come out in time order. Each slot's distinct
 * metric ids form one transaction, and the transactions are packed into consecutive lists.
 */
package com.cavisson.ml.correlation.rootCauseAnalyzer.core;

import Project.CsvParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.TreeMap;

/**
 * Builds FP-growth transactions from the samples of one test run.
 */
public class RevRunFP {

	/**
	 * Reads <workingPath>/TR<testRun>.csv, one sample a line: time in millis,groupId_graphId,value.
	 * Samples in [startMilli, endMilli) fall into slots of txnSize minutes counted from startMilli;
	 * a slot's transaction holds, once, each metric with a sample of value at least vSupport in it,
	 * and is left out with fewer than dSupport metrics. The transactions come back in slot order,
	 * in lists of at most listSize. file is not read here (MainFP passes null).
	 */
	public static ArrayList<ArrayList<ArrayList<String>>> getRelatedMetric(String workingPath, File file,
			long startMilli, long endMilli, int listSize, int txnSize, int testRun, int dSupport, int vSupport)
			throws IOException {
		File samples = new File(workingPath + File.separatorChar + "TR" + testRun + ".csv");
		// Minutes are turned into milliseconds in long arithmetic, so txnSize 5 gives 300000.
		long slotMillis = txnSize * 60000L;
		TreeMap<Long, LinkedHashSet<String>> slots = new TreeMap<Long, LinkedHashSet<String>>();
		for (ArrayList<String> row : new CsvParser().parse(samples)) {
			long time = Long.parseLong(row.get(0));
			if (time < startMilli || time >= endMilli || Double.parseDouble(row.get(2)) < vSupport)
				continue;
			// A sample 12 minutes in, with 5-minute slots, goes to slot 2. The LinkedHashSet keeps
			// first-seen order and ignores repeats of a metric, and a slot with no kept samples
			// never appears.
			slots.computeIfAbsent((time - startMilli) / slotMillis, k -> new LinkedHashSet<String>()).add(row.get(1));
		}

		ArrayList<ArrayList<ArrayList<String>>> lists = new ArrayList<ArrayList<ArrayList<String>>>();
		for (LinkedHashSet<String> metrics : slots.values()) {
			if (metrics.size() < dSupport)
				continue;
			// A new list starts only when the last one is full: with listSize 2 and three slots
			// passing dSupport, the lists hold 2 and 1. Skipped slots take no room.
			if (lists.isEmpty() || lists.get(lists.size() - 1).size() >= listSize)
				lists.add(new ArrayList<ArrayList<String>>());
			lists.get(lists.size() - 1).add(new ArrayList<String>(metrics));
		}
		return lists;
	}
}
