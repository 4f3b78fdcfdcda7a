/*
 * Mines one-item-to-one-item association rules from frequent patterns and publishes them as
 * suggestions. getAssociationRules passes each pattern to getRules, which forms candidate rules,
 * scores them with getConfidence against the shared transactions list and keeps those at or above
 * givenconfidence in finalrules. dbWriteSuggestedSMCApi then recounts support for each kept rule,
 * looks up display names, filters the rules, sends them as JSON in an HTTP PUT and writes the same
 * JSON to FPSMC.json under dirPath. Settings come from the static Constatnts.props map, so
 * Constatnts must be loaded before mining starts.
 */
package Project;

import Cav.ML.Utility.Connection;
import Cav.ML.Utility.Utils;

import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AssociationRules {

	/**
	 * Rules gathered across every pattern; getRules only appends to it, so all patterns are mined
	 * before the single print at the end of getAssociationRules.
	 */
	ArrayList<Rules> finalrules;
	ArrayList<ArrayList<String>> transactions;
	ArrayList<FrequentPatterns> patterns;
	/**
	 * Threshold on the percentage scale that getConfidence returns (0 to 100), not a 0 to 1
	 * fraction: 60 keeps rules with confidence of at least 60%.
	 */
	double givenconfidence;

	AssociationRules(ArrayList<ArrayList<String>> transactions,
			ArrayList<FrequentPatterns> patterns, double givenconfidence) {
		this.transactions = transactions;
		this.patterns = patterns;
		this.givenconfidence = givenconfidence;
		this.finalrules = new ArrayList<Rules>();
	}

	/**
	 * Rule generation must finish for every pattern before printing, because printRules sends
	 * finalrules in one PUT request.
	 */
	public void getAssociationRules(BufferedWriter logger) throws IOException {
		int i = 0;
		for (FrequentPatterns ob : patterns) {
			System.out.println("Rule mining for pattern " + i++);
			ArrayList<String> candidatePattern = ob.items;
			getRules(candidatePattern);
		}

		printRules(finalrules, logger);
	}

	private void printRules(ArrayList<Rules> finalrules, BufferedWriter logger) throws IOException {

		System.out.println("---------Association Rules---------");
		dbWriteSuggestedSMCApi(finalrules, logger);
	}

	private void fileWrite(ArrayList<Rules> finalrules,
			String fileWriteLocation) throws IOException {
		BufferedWriter bw = new BufferedWriter(new FileWriter(
				fileWriteLocation, true));
		for (int i = 0; i < finalrules.size() - 1; i++) {
			ArrayList<String> a_union_c = new ArrayList<String>();
			a_union_c.addAll(finalrules.get(i).antecedent);
			a_union_c.addAll(finalrules.get(i).consequent);
			int unionCount = getFrequencyCount(a_union_c, transactions);
			int anticedentCount = getFrequencyCount(
					finalrules.get(i).antecedent, transactions);
			int consequentCount = getFrequencyCount(
					finalrules.get(i).consequent, transactions);
			String s = printString(finalrules.get(i).antecedent) + ","
					+ printString(finalrules.get(i).consequent) + ","
					+ finalrules.get(i).confidence + ","
					+ finalrules.get(++i).confidence + "," + unionCount + ","
					+ anticedentCount + "," + consequentCount;
			bw.append(s);
			bw.append("\n");
		}
		bw.close();
	}

	private void dbWrite(ArrayList<Rules> finalrules) throws IOException {
		for (int i = 0; i < finalrules.size(); i++) {
			int ruleCount = getRulesPatternCount(finalrules.get(i));
			ArrayList<String> a_union_c = new ArrayList<String>();
			a_union_c.addAll(finalrules.get(i).antecedent);
			a_union_c.addAll(finalrules.get(i).consequent);
			int unionCount = getFrequencyCount(a_union_c, transactions);
			int anticedentCount = getFrequencyCount(
					finalrules.get(i).antecedent, transactions);
			int consequentCount = getFrequencyCount(
					finalrules.get(i).consequent, transactions);
			GrpGraphName gg = new GrpGraphName();
			String metricAid = printString(finalrules.get(i).antecedent).trim();
			String metricBid = printString(finalrules.get(i).consequent).trim();
			String metricAname = gg.getGrpGraphName(metricAid);
			String metricBname = gg.getGrpGraphName(metricBid);

		}
	}

	private void dbWriteSuggestedSMC(ArrayList<Rules> finalrules)
			throws IOException {
		for (int i = 0; i < finalrules.size(); i++) {
			ArrayList<String> a_union_c = new ArrayList<String>();
			a_union_c.addAll(finalrules.get(i).antecedent);
			a_union_c.addAll(finalrules.get(i).consequent);
			int unionCount = getFrequencyCount(a_union_c, transactions);
			int anticedentCount = getFrequencyCount(
					finalrules.get(i).antecedent, transactions);
			int consequentCount = getFrequencyCount(
					finalrules.get(i).consequent, transactions);
			GrpGraphName gg = new GrpGraphName();
			String metricAid = printString(finalrules.get(i).antecedent).trim();
			String metricBid = printString(finalrules.get(i).consequent).trim();
			String metricAname = gg.getGrpGraphName(metricAid);
			String metricBname = gg.getGrpGraphName(metricBid);

			String[] metricAgG = metricAid.split("_");
			String groupAId = metricAgG[0];
			String graphAId = metricAgG[1];
			String[] metricBgG = metricBid.split("_");
			String groupBId = metricBgG[0];
			String graphBId = metricBgG[1];

			if (metricAname.contains(groupAId) || !metricBname.contains(groupBId)) {
				continue;
			}

		}
	}

	/**
	 * Each kept rule has one item per side, so metricAid and metricBid are single item strings;
	 * every item must contain an underscore, otherwise index 1 of the split is out of bounds and
	 * the method throws before anything is sent.
	 */
	private void dbWriteSuggestedSMCApi(ArrayList<Rules> finalrules,
			BufferedWriter logger) throws IOException {

		ArrayList<SuggestedSMC> smList = new ArrayList<>();
		for (int i = 0; i < finalrules.size(); i++) {

			ArrayList<String> a_union_c = new ArrayList<String>();
			a_union_c.addAll(finalrules.get(i).antecedent);
			a_union_c.addAll(finalrules.get(i).consequent);
			// Supports are recounted here rather than taken from the Rules object, which stores
			// only the confidence.
			int unionCount = getFrequencyCount(a_union_c, transactions);
			int anticedentCount = getFrequencyCount(
					finalrules.get(i).antecedent, transactions);
			int consequentCount = getFrequencyCount(
					finalrules.get(i).consequent, transactions);
			GrpGraphName gg = new GrpGraphName();
			String metricAid = printString(finalrules.get(i).antecedent).trim();
			String metricBid = printString(finalrules.get(i).consequent).trim();
			String metricAname = gg.getGrpGraphName(metricAid);
			String metricBname = gg.getGrpGraphName(metricBid);

			String[] metricAgG = metricAid.split("_");
			String groupAId = metricAgG[0];
			String graphAId = metricAgG[1];
			String[] metricBgG = metricBid.split("_");
			String groupBId = metricBgG[0];
			String graphBId = metricBgG[1];

			// Only keep rules whose metric names resolved and do not contain their group ids
			if (!(metricAname.contains(groupAId)
					|| metricBname.contains(groupBId)
					|| metricAname.contains("NA") || metricBname
						.contains("NA"))) {

				// smcDate is read directly from props, so that key must be present in the config
				// for the record to carry a date.
				SuggestedSMC smc = new SuggestedSMC(metricAid, metricBid,
						metricAname, metricBname,
						Constatnts.props.get("smcDate"), 0, 0,
						anticedentCount, consequentCount, unionCount);
				smList.add(smc);
			}

		}
		// Holds the response to log; it is only logged when the PUT returns without an exception.
		String res = "NA";
		try {
			// The config value is in seconds: connectionTimeoutSec = 30 gives a 30000 ms timeout.
			// A non-numeric value lands in the catch below, and no request is made.
			int connectionTimeOutMillis = Integer
					.parseInt(Constatnts.getProps().get("connectionTimeoutSec")) * 1000;
										int suggSupport =
											Integer.parseInt(Constatnts.props.get("suggSupport").trim());
										// suggSupport equal to 1 selects the suggestion endpoint;
										// any other number selects the auto endpoint. Both receive
										// the same JSON body.
										if(suggSupport==1)
			res = Connection.sendhttpPutrequest(
					Constatnts.props.get("PutSuggSmcApi"),
					new Gson().toJson(smList), Constatnts.hostProxy,connectionTimeOutMillis);
										else
										res=
			Connection.sendhttpPutrequest(
					Constatnts.props.get("PutAutoSmcApi"),
					new Gson().toJson(smList), Constatnts.hostProxy,connectionTimeOutMillis);

			logger.write("Smc Api Response:" + res);
			logger.newLine();
			System.out.println("Smc Api Response:" + res);
		} catch (Exception e) {
			logger.write("Exception in SMC API:" + e.getMessage());
			logger.newLine();
			System.out.println("Exception in SMC API:" + e.getMessage());
			e.printStackTrace();
		}

		// Starts as "NA" so the error message still has a value if reading dirPath fails before
		// the path is built.
		String smcFile = "NA";
		try {
			String smcDir = Constatnts.props.get("dirPath");
			smcFile = smcDir + File.separatorChar + "FPSMC.json";
			// Write in json
			Utils.writeDatatofile(smcFile, true, new Gson().toJson(smList),
					"\n");
			logger.write("Smc json:" + smcFile);
			logger.newLine();
			System.out.println("Smc json:" + smcFile);
		} catch (Exception e) {
			logger.write("Exception in SMC json file :[" + smcFile + "]\n" + e.getMessage());
			logger.newLine();
			System.out.println("Exception in SMC json file :[" + smcFile + "]\n" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * One item gives the item alone; several items each get a trailing space, e.g. [a, b] gives "a
	 * b ", which is why callers trim the result.
	 */
	private String printString(ArrayList<String> antecedent) {
		String result = "";
		if (antecedent.size() == 1) {
			for (String s : antecedent) {
				result = result + s;
			}
		} else {
			for (String s : antecedent) {
				result = result + s + " ";
			}

		}
		return result;
	}

	/**
	 * Bit j of i selects item j, so i runs through every subset. Only one-item antecedents with
	 * one-item consequents are kept, which means only two-item patterns yield rules: [A, B] gives
	 * A=>B (i=1) and B=>A (i=2), while i=3 is skipped. A three-item pattern gives two-item
	 * consequents and no rules.
	 */
	private void getRules(ArrayList<String> candidatePattern) {
		ArrayList<Rules> candidateRules = new ArrayList<Rules>();

		// Step : 1 Generating all possible rules from candidatePatterns
		// 1.1 getting power set of candidate pattern
		int n = candidatePattern.size();
		// Iterate over all 2^n subsets of the pattern
		for (int i = 0; i < (1 << n); i++) {
			ArrayList<String> candidateAnticident = new ArrayList<String>();
			for (int j = 0; j < n; j++)
				if ((i & (1 << j)) > 0)
					candidateAnticident.add(candidatePattern.get(j));

			// 1.2 Now getting corresponding rules for antedent [anticident =>
			// Pattern - antecident]
			if (candidateAnticident.size() == 1) {
				Rules r = getRule(candidateAnticident, candidatePattern);
				if (r.consequent.size() == 1)
					candidateRules.add(r);
			}
		}

		// step 2 : pruning the rules to get a optimum rules remains
		for (Rules r : candidateRules)
			if (r.confidence >= givenconfidence)
				finalrules.add(r);

	}

	/**
	 * The consequent is every pattern item not equal to an antecedent item, kept in pattern order;
	 * for pattern [A, B] and antecedent [A] it is [B].
	 */
	public Rules getRule(ArrayList<String> anticident,
			ArrayList<String> pattern) {
		// getting consequent for anticedent
		ArrayList<String> consequent = new ArrayList<String>();
		for (int i = 0; i < pattern.size(); i++) {
			int flag = 0;
			for (int j = 0; j < anticident.size(); j++)
				if (pattern.get(i).equals(anticident.get(j)))
					flag = 1;

			// Item not in antedent so consider itto consequet
			if (flag == 0) {
				consequent.add(pattern.get(i));
			}
		}
		// getting rule confidence : Number of Tansactions satisfying(a and c )/
		// number of antedent trnsactions
		double rule_confidence = getConfidence(anticident, consequent,
				transactions);
		return new Rules(anticident, consequent, rule_confidence);
	}

	/**
	 * Confidence is the share of the antecedent's transactions that also hold the consequent, as a
	 * percentage: union in 3 transactions, antecedent in 4, gives 75.0.
	 */
	private double getConfidence(ArrayList<String> anticident,
			ArrayList<String> consequent,
			ArrayList<ArrayList<String>> transactions) {
		// Adding al elements of antecedent and consequence(a union c)
		ArrayList<String> a_union_c = getUnion(anticident, consequent);

		// (a union c) represnt no of transaction satisfying it
		int unionCount = getFrequencyCount(a_union_c, transactions);

		// anticedent count
		int anticedentCount = getFrequencyCount(anticident, transactions);

		// calculating confidence
		return ((double) unionCount / (double) anticedentCount) * 100;
	}

	/**
	 * Counts rows containing every item of checkString; an empty checkString matches every row,
	 * because checkStringInOneTransactionRow starts from true.
	 */
	private int getFrequencyCount(ArrayList<String> checkString,
			ArrayList<ArrayList<String>> transactions) {
		int frequencyCount = 0;
		{
			for (int i = 0; i < transactions.size(); i++) {
				boolean flag = checkStringInOneTransactionRow(checkString,
						transactions.get(i));
				if (flag)
					frequencyCount++;
			}
		}
		return frequencyCount;
	}

	/**
	 * Stops at the first missing item; item order and duplicates in the row do not matter.
	 */
	private boolean checkStringInOneTransactionRow(
			ArrayList<String> checkString, ArrayList<String> transaction) {
		boolean flag = true;

		for (int i = 0; i < checkString.size(); i++) {
			if (checkStringPresent(checkString.get(i), transaction))
				flag = true;
			else {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Scans the whole row even after a match; the result only says whether the string appears at
	 * least once.
	 */
	private boolean checkStringPresent(String s, ArrayList<String> transaction) {
		boolean flag = false;
		for (int i = 0; i < transaction.size(); i++) {
			if (s.equals(transaction.get(i))) {
				flag = true;
			}

		}

		return flag;
	}

	/**
	 * Plain concatenation, antecedent first; an item present on both sides would appear twice.
	 */
	private ArrayList<String> getUnion(ArrayList<String> anticident,
			ArrayList<String> consequent) {

		ArrayList<String> union = new ArrayList<String>();

		for (String ob : anticident) {
			union.add(ob);
		}

		for (String ob1 : consequent) {
			union.add(ob1);
		}
		return union;
	}

	/**
	 * Sides are joined with commas in stored order and looked up as antecedent then consequent,
	 * then reversed, because the pattern may list the two sides in either order. Both sides must
	 * be non-empty, since get(0) is read.
	 */
	public int getRulesPatternCount(Rules r) {
		HashMap<String, Integer> PatternCount = getPatternCountHashMap();
		String antecedentString = r.antecedent.get(0);
		for (int i = 1; i < r.antecedent.size(); i++) {
			antecedentString += "," + r.antecedent.get(i);
		}

		String consequentString = r.consequent.get(0);
		for (int i = 1; i < r.consequent.size(); i++) {
			consequentString += "," + r.consequent.get(i);
		}

		String s = antecedentString + "," + consequentString;
		if (PatternCount.containsKey(s)) {
			return PatternCount.get(s);
		} else {
			s = consequentString + "," + antecedentString;
			return PatternCount.get(s);
		}
	}

	/**
	 * Keys are pattern items joined by commas in pattern order, e.g. [a, b] gives "a,b"; a later
	 * pattern with the same key overwrites the earlier count. Every pattern must have at least one
	 * item.
	 */
	public HashMap<String, Integer> getPatternCountHashMap() {
		HashMap<String, Integer> patternCountHashMap = new HashMap<String, Integer>();
		for (FrequentPatterns f : patterns) {
			String s = f.items.get(0);
			for (int i = 1; i < f.items.size(); i++) {
				s += "," + f.items.get(i);
			}
			patternCountHashMap.put(s, f.count);
		}
		return patternCountHashMap;
	}

}
