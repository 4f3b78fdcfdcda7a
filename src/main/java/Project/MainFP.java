/*
 * Loads properties, works out a time range, has RevRunFP.getRelatedMetric build transaction groups
 * for it, and runs FP-growth on each group. Progress is logged to FPG.log in dirPath as well as to
 * standard output. The range end is stored in the properties as smcDate before mining. The stream
 * helpers save System.out and System.err and redirect them to files; saveOutStream must run before
 * a redirect so revertOutStream has originals to restore.
 */
package Project;

import Cav.ML.Utility.TimeMorpher;

import com.cavisson.ml.correlation.rootCauseAnalyzer.core.RevRunFP;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class MainFP 
{
	/**
	 * Null until saveOutStream runs.
	 */
	private static PrintStream originalOut;
	private static PrintStream originalErr;

	private static void changeOutStream(String FilePathName)
	{
		saveOutStream();
		// Both files are created before either stream is swapped, so if the second fails nothing
		// has been redirected yet, and reverting restores the saved originals.
		try
		{
			PrintStream fileOut = new PrintStream(FilePathName + "_out.txt");    				
			PrintStream fileErr = new PrintStream(FilePathName + "_err.txt");  

			System.setOut(fileOut);
			System.setErr(fileErr);    				
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println("Exception in changing streams!");
			revertOutStream();
		}

	}
	private static void saveOutStream()
	{
		originalOut = System.out;
		originalErr = System.err;
	}
	private static void revertOutStream()
	{
		System.setOut(originalOut);
		System.setErr(originalErr);
	}


	/**
	 * Deduplicates items within each row as in Main; rows keep their count but lose item order.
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
		// Appends to dirPath/i.out, writing each item followed by a comma and space and ending
		// each row with a newline.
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

	public static void main(String[] args) throws Exception 
	{

		long startTime = System.currentTimeMillis();	
		// Properties come from args[0] with = as the separator. Each Integer.parseInt below throws
		// if its key is missing or not numeric.
		Constatnts.setProperties(args[0], "=");		
		String workingPath=  Constatnts.props.get("dirPath");
		File dir = new File(workingPath);
		if (!dir.isDirectory())
		{
			dir.mkdirs();
			System.out.println("Logger@ "+dir.getAbsolutePath());
		}
		String logFile=workingPath+File.separatorChar+"FPG.log";
		// Opened without append, so each run starts FPG.log empty.
		BufferedWriter logger = new BufferedWriter(new FileWriter(logFile));
		
		int listSize=Integer.parseInt(Constatnts.props.get("listSize"));
		int testRun=Integer.parseInt(Constatnts.props.get("testRun"));
		int dSupport=Integer.parseInt(Constatnts.props.get("dSupport"));
		int vSupport=Integer.parseInt(Constatnts.props.get("vSupport"));
		int txnSize=Integer.parseInt(Constatnts.props.get("txnSize"));	
		String currTimeStamp=Constatnts.props.get("currTimeStamp");
		String timeStampFormat=Constatnts.props.get("timeStampFormat");	
		int No_of_partitions = Integer.parseInt(Constatnts.props.get("partitionsCount"));

		String dbdateFormat = "yyyy-MM-dd HH:mm:ss.SSS";
		Calendar calendar = Calendar.getInstance(); 
		long timeMilli = calendar.getTimeInMillis();
		// end of the range: 8 hours and 1 minute before now
		long endMilli = timeMilli-28800000L-60000L;
		
		// Values below 1 are treated as one partition, which gives a one-hour range.
		if(No_of_partitions<1)
			No_of_partitions=1;

		// each further partition moves the start 8 hours back; the range spans one extra hour
		int startPartitionHrs=8*(No_of_partitions-1);
		// With partitionsCount 3, startPartitionHrs is 16 and the start falls 17 hours before the
		// end. The product is int arithmetic, which stays in range only while startPartitionHrs is
		// at most 596, that is, partitionsCount up to 75.
		long startMilli = endMilli-3600000*startPartitionHrs-3600000L;
		// Any value other than -1 is parsed with timeStampFormat and becomes the start, with the
		// end placed the same span later. It also replaces timeMilli, the time shown in the log
		// header.
		if (!currTimeStamp.trim().equals("-1"))
		{
			// If time is specified take time as start time instead of end time and calc range
			timeMilli = TimeMorpher.dateToMillis(currTimeStamp, timeStampFormat);
			startMilli = timeMilli;
			endMilli = startMilli+3600000*startPartitionHrs+3600000L;
		}
		
		String smcDate=TimeMorpher.millisToDate(endMilli, dbdateFormat);		
		// Publishes the range end, formatted as yyyy-MM-dd HH:mm:ss.SSS, in the shared properties.
		Constatnts.addProps("smcDate", smcDate);
					
		try
		{
				System.out.println("Available Configurations::\n"+Constatnts.props);
				logger.write("Available Configurations::\n\n"+Constatnts.props);logger.newLine();
				if(Constatnts.hostProxy!=null)
				{
					System.out.println("System proxy configured:"+Constatnts.hostProxy.toString());
					logger.write("\nSystem proxy configured:"+Constatnts.hostProxy.toString());					
				}
				else
				{
					System.out.println("System proxy not configured!");
					logger.write("\nSystem proxy not configured!");	
				}
				logger.newLine();logger.write("\n["+TimeMorpher.millisToDate(timeMilli, dbdateFormat)+"] | Running for partitions in duration : "+TimeMorpher.millisToDate(startMilli,dbdateFormat)+" to "+TimeMorpher.millisToDate(endMilli,dbdateFormat));logger.newLine();				
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			logger.write(String.valueOf(e.getMessage()));logger.newLine();
		}
		
		logger.write("\nGenerating Txns...");logger.newLine();
		// Closing flushes what has been logged before the getRelatedMetric call. The writer is
		// reopened with append set so those lines are kept.
		logger.close();
		ArrayList<ArrayList<ArrayList<String>>> relatedMetList = RevRunFP.getRelatedMetric(workingPath,null,startMilli,endMilli,listSize,txnSize,testRun,dSupport,vSupport);
		logger = new BufferedWriter(new FileWriter(logFile,true));
		
		try
		{
			System.out.println("Found RelatedMetList of size : " + relatedMetList.size());
			logger.write("Found RelatedMetList of size : " + relatedMetList.size());logger.newLine();
			for (ArrayList<ArrayList<String>> ds : relatedMetList)
			{

				long fpStart = System.currentTimeMillis();
				logger.write("Found Sub RelatedMetList of size : " + ds.size());logger.newLine();
				System.out.println("Found Sub RelatedMetList of size : " + ds.size());
				System.out.println("Running FPGrowth...");

				// MIN_SUPPORT is parsed again for each group. A bad value throws inside the try,
				// is logged, and skips the remaining groups and the total-time line.
				FPGrowth fpg = new FPGrowth(Integer.parseInt(Constatnts.props.get("MIN_SUPPORT")));
				fpg.FPAlgo(ds, null);				
				fpg.result(ds,logger);
				
				long endTime = System.currentTimeMillis();
				long totalTime = endTime - fpStart;
				System.out.println("EXECUTION Time:" + totalTime);
				logger.write("EXECUTION Time:" + totalTime);logger.newLine();
			}
	
			long endTime2 = System.currentTimeMillis();
			long totalTime2 = endTime2 - startTime;
			System.out.println("Total Time:" + totalTime2);
			System.out.println("Process Ends...");
			
			logger.write("Total Time:" + totalTime2+"\nProcess Ends...");logger.newLine();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			logger.write(String.valueOf(e.getMessage()));logger.newLine();
		}
		logger.close();
	}

}
