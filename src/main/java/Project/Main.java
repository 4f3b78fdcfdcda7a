/*
 * Runs FP-growth over transaction groups built from the files in the propfiles directory, and
 * separately prints the JSON form of a default SuggestedSMC. The JVM starts at main, which only
 * does the JSON printing. Main with a capital M must be called explicitly; it writes each
 * deduplicated group to a numbered .out file and then mines it.
 */
package Project;

import com.cavisson.ml.correlation.rootCauseAnalyzer.core.ReverseTestFP;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class Main {
	public static void Main(String[] args) throws Exception {

		long startTime = System.currentTimeMillis();
		// args[0] is concatenated directly with the file name, so it must end with a path
		// separator.
		HashMap<String, String> props = Constatnts.setProps(new File(args[0] + "properties.props"), "=>");
		Constatnts.init(props);

		File f = new File(props.get("dirPath")+File.separatorChar+"propfiles");
		File[] lof= f.listFiles();
		// count only labels progress, counting down from the number of entries. listFiles returns
		// null when the path is not a directory, which fails here.
		int count=lof.length;
		for (File file : lof)
		{
			if (file.isFile())
			{

				System.out.println("Current file :"+(count--)+" File Name: " + file.getAbsolutePath());
				ArrayList<ArrayList<ArrayList<String>>> relatedMetList = ReverseTestFP.getRelatedMetric(props.get("dirPath"),file, Integer.parseInt(props.get("listSize")));

				System.out.println("Found RelatedMetList of size : " + relatedMetList.size());
				// Restarts at 1 for each propfile, and FileWriteDS appends, so n.out collects the
				// n-th group of every propfile.
				int countFile=0;
				for (ArrayList<ArrayList<String>> ds : relatedMetList)
				{
					long fpStart = System.currentTimeMillis();
					System.out.println("Found Sub RelatedMetList of size : " + ds.size());
					System.out.println("Running FPGrowth.......");

					System.out.println("Partition Data row Size()" + ds.size());
					ArrayList<ArrayList<String>> dsUnique = getUnique(ds);

					countFile++;
					FileWriteDS(dsUnique,countFile);

					FPGrowth fpg = new FPGrowth(Integer.parseInt(props.get("MIN_SUPPORT")));
					fpg.FPAlgo(dsUnique, null);
					fpg.result(dsUnique,null);
					long endTime = System.currentTimeMillis();
					long totalTime = endTime - fpStart;
					System.out.println("FP EXECUTION Time:" + totalTime);
				
				}

			}
		}

		long endTime2 = System.currentTimeMillis();
		long totalTime2 = endTime2 - startTime;
		System.out.println("total Time:" + totalTime2);
		System.out.println("Process Ends........");

	}
	public static void main(String args[])
	{
		GsonBuilder builder = new GsonBuilder( );
		// serializeNulls keeps null fields in the output as JSON null instead of omitting them.
		builder.serializeNulls();
		Gson gson = builder.create();

		ArrayList < SuggestedSMC > smcs=new  ArrayList < SuggestedSMC >() ;
		smcs.add(new SuggestedSMC());
		System.out.println("Json:"+gson.toJson(smcs));

	}
	/**
	 * Removes repeated items inside each row, not repeated rows. The row count stays the same and
	 * item order follows HashSet iteration, so [a, b, a] becomes a and b in some order.
	 */
	private static ArrayList<ArrayList<String>> getUnique(ArrayList<ArrayList<String>> ds) {
		ArrayList<HashSet<String>> uniqueSet = new ArrayList<HashSet<String>>();
		for(ArrayList<String> list : ds){
			HashSet<String> newSet = new HashSet<String>(list);
			uniqueSet.add(newSet);
		}
		ArrayList<ArrayList<String>> returnList = new ArrayList<ArrayList<String>>();
		for(HashSet<String> list1 : uniqueSet){
			ArrayList<String> listAdd = new ArrayList<String>(list1);
			returnList.add(listAdd);
		}
		return returnList;
	}
	private static void FileWriteDS(ArrayList<ArrayList<String>> ds,int i) throws IOException
	{
		// Opened in append mode, so reruns add to the same file. Each item is followed by a comma
		// and space, so the row [a, b] is written as a, b, and then a newline.
		BufferedWriter bw = new BufferedWriter(new FileWriter(Constatnts.getProps().get("dirPath")+File.separatorChar+i+".out",true));
		for (ArrayList<String> rows : ds) 
		{
			for (String cellVal : rows) {

				bw.append(cellVal);
				bw.append(", ");
			}
			bw.append("\n");
		}
		bw.close();
	}
}
