/*
 * Mines frequent itemsets with an FP-tree. FPAlgo counts each item's support, then inserts every
 * transaction's frequent items into a prefix tree in one fixed order. For each item it gathers the
 * paths above that item's nodes and calls itself on them, with the item put in front of the
 * suffix. Every find is appended to the shared patterns list, so calling FPAlgo again on the same
 * object adds to the earlier results. result only logs and builds rules from what patterns already
 * holds, so it must come after mining.
 */
package Project;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * FP-growth: builds the FP-tree of the transactions and mines it recursively through conditional
 * pattern bases. minSupport is a count of transactions.
 */
public class FPGrowth {

	int minSupport;
	ArrayList<FrequentPatterns> patterns = new ArrayList<FrequentPatterns>();

	// A node of the FP-tree: the transactions that share the path from the root to it
	private static class Node {
		String item;
		int count;
		Node parent;
		HashMap<String, Node> children = new HashMap<String, Node>();

		Node(String item, Node parent) {
			this.item = item;
			this.parent = parent;
		}
	}

	public FPGrowth(int minSupport) {
		this.minSupport = minSupport;
	}

	/**
	 * Records every frequent itemset of the transactions, each followed by postPattern, the suffix
	 * whose conditional pattern base the transactions are (null for the whole data).
	 */
	public void FPAlgo(ArrayList<ArrayList<String>> transactions, ArrayList<String> postPattern) {
		// support: the number of transactions that hold the item
		HashMap<String, Integer> support = new HashMap<String, Integer>();
		// Each transaction is turned into a set first, so an item listed twice in one transaction
		// counts once.
		for (ArrayList<String> txn : transactions)
			for (String item : new HashSet<String>(txn))
				support.merge(item, 1, Integer::sum);
		// descending support, ties by name, so that every run builds the same tree
		Comparator<String> order = Comparator.comparing((String item) -> -support.get(item))
				.thenComparing(item -> item);

		Node root = new Node(null, null);
		HashMap<String, ArrayList<Node>> header = new HashMap<String, ArrayList<Node>>();
		for (ArrayList<String> txn : transactions) {
			ArrayList<String> items = new ArrayList<String>(new HashSet<String>(txn));
			// Infrequent items are dropped before insertion, so the header and the recursion only
			// ever see frequent items; a transaction left empty adds nothing to the tree.
			items.removeIf(item -> support.get(item) < minSupport);
			items.sort(order);
			Node node = root;
			for (String item : items) {
				Node child = node.children.get(item);
				if (child == null) {
					child = new Node(item, node);
					node.children.put(item, child);
					header.computeIfAbsent(item, k -> new ArrayList<Node>()).add(child);
				}
				child.count++;
				node = child;
			}
		}

		for (String item : header.keySet()) {
			ArrayList<String> pattern = new ArrayList<String>();
			pattern.add(item);
			if (postPattern != null)
				pattern.addAll(postPattern);
			// The count is the item's support in the current transactions; inside a conditional
			// base, this is the support of the whole pattern with its suffix.
			patterns.add(new FrequentPatterns(pattern, support.get(item)));

			// conditional pattern base of item: the path above each of its nodes, once per count
			ArrayList<ArrayList<String>> base = new ArrayList<ArrayList<String>>();
			for (Node node : header.get(item)) {
				ArrayList<String> path = new ArrayList<String>();
				for (Node p = node.parent; p != root; p = p.parent)
					path.add(p.item);
				// The path is added node.count times, so its items gain that node's count as
				// support. The entries share one list, which FPAlgo copies into a set before
				// using.
				for (int i = 0; i < node.count; i++)
					base.add(path);
			}
			// Recursion ends on its own: a base that is empty, or whose items all fall below
			// minSupport, builds an empty header.
			FPAlgo(base, pattern);
		}
	}

	/**
	 * Logs the patterns found, then mines their rules of at least MIN_CONFIDENCE percent. With a
	 * null logger the lines go to standard output.
	 */
	public void result(ArrayList<ArrayList<String>> transactions, BufferedWriter logger) throws IOException {
		// This writer around standard output is flushed at the end but never closed, so System.out
		// stays open.
		if (logger == null)
			logger = new BufferedWriter(new OutputStreamWriter(System.out));
		logger.write("Frequent patterns found: " + patterns.size());
		logger.newLine();
		for (FrequentPatterns p : patterns) {
			logger.write(p.items + " : " + p.count);
			logger.newLine();
		}
		double confidence = Double.parseDouble(Constatnts.props.get("MIN_CONFIDENCE").trim());
		new AssociationRules(transactions, patterns, confidence).getAssociationRules(logger);
		logger.flush();
	}
}
