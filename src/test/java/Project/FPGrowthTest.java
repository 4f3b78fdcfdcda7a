/*
 * Unit tests of mining and rule building on small hand-made transactions. One checks every itemset
 * FPAlgo finds with its count; the other checks one rule's confidence and which rules
 * AssociationRules keeps at 60 percent.
 */
package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FPGrowthTest {

	static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	/**
	 * Each string is one transaction, with its items separated by single spaces.
	 */
	static ArrayList<ArrayList<String>> txns(String... rows) {
		ArrayList<ArrayList<String>> txns = new ArrayList<ArrayList<String>>();
		for (String row : rows)
			txns.add(list(row.split(" ")));
		return txns;
	}

	@Test
	void minesEveryFrequentItemsetWithItsCount() {
		// ordered a, b, c in the tree, b and c meet on two branches: {b, c} only shows in c's
		// conditional pattern base
		FPGrowth fpg = new FPGrowth(2);
		fpg.FPAlgo(txns("a b c", "a b", "b c", "a c", "d"), null);
		Map<String, Integer> found = new TreeMap<String, Integer>();
		for (FrequentPatterns p : fpg.patterns)
			found.put(String.join("", new TreeSet<String>(p.items)), p.count);
		assertEquals(Map.of("a", 3, "b", 3, "c", 3, "ab", 2, "ac", 2, "bc", 2), found);
	}

	@Test
	void keepsSingleItemRulesOfAtLeastTheGivenConfidence(@TempDir Path dir) throws Exception {
		HashMap<String, String> props = new HashMap<String, String>();
		props.put("dirPath", dir.toString());
		Constatnts.init(props);
		ArrayList<ArrayList<String>> txns = txns("1_a 1_b 1_c", "1_a 1_b", "1_a 1_b", "1_b", "1_b");
		ArrayList<FrequentPatterns> patterns = new ArrayList<FrequentPatterns>();
		patterns.add(new FrequentPatterns(list("1_a", "1_b"), 3));
		patterns.add(new FrequentPatterns(list("1_b", "1_c"), 1));
		patterns.add(new FrequentPatterns(list("1_a", "1_b", "1_c"), 1));
		AssociationRules ar = new AssociationRules(txns, patterns, 60);

		Rules rule = ar.getRule(list("1_a"), list("1_a", "1_b", "1_c"));
		assertEquals(list("1_b", "1_c"), rule.consequent);
		// Confidence is a percentage: 1_a is in 3 transactions and the three-item pattern is given
		// count 1, so the result is 1 of 3.
		assertEquals(100.0 / 3, rule.confidence, 1e-9);

		ar.getAssociationRules(new BufferedWriter(new StringWriter()));
		// b=>a stands at 60 exactly, b=>c at 20; a three-item pattern gives no rule
		ArrayList<String> kept = new ArrayList<String>();
		for (Rules r : ar.finalrules)
			kept.add(r.antecedent + "=>" + r.consequent + " " + r.confidence);
		// 1_a=>1_b is 3 of 3 and 1_c=>1_b is 1 of 1, both 100; 1_b=>1_a is 3 of 5.
		assertEquals(list("[1_a]=>[1_b] 100.0", "[1_b]=>[1_a] 60.0", "[1_c]=>[1_b] 100.0"), kept);
	}
}
