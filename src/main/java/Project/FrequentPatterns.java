package Project;

import java.util.ArrayList;

//Frequent pattern: its items and their count
public class FrequentPatterns {
	ArrayList<String> items;
	int count;
	/**
	 * Keeps the given list itself, not a copy, with its support count.
	 */
	FrequentPatterns(ArrayList<String> items,int count){
		this.items=items;
		this.count=count;
	}
}
