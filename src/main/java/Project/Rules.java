/*
 * Models an association rule: a list of antecedent items leading to a list of consequent items,
 * with a confidence. Rules are ordered strongest first.
 */
package Project;

import java.util.ArrayList;

public class Rules implements Comparable{

    ArrayList<String> antecedent, consequent;
    double confidence;

    Rules(ArrayList<String> antecedent, ArrayList<String> consequent, double confidence) {
        this.antecedent = antecedent;
        this.consequent = consequent;
        this.confidence = confidence;
    }

    /**
     * Operands are swapped so sorting is descending, and confidence 0.9 comes before 0.7; on a tie
     * the longer antecedent comes first, then the longer consequent.
     */
    @Override
    public int compareTo(Object o) {
        Rules rule = (Rules) o;
        if (Double.compare(rule.confidence, confidence) != 0) {
            return Double.compare(rule.confidence, confidence);
        } else if (Integer.compare(rule.antecedent.size(), antecedent.size()) != 0) {
            return Integer.compare(rule.antecedent.size(), antecedent.size());
        } else {
            return Integer.compare(rule.consequent.size(), consequent.size());
        }
    }
}
