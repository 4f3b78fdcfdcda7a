/*
 * Provides two entry points. main loads properties from a fixed config directory, serializes one
 * SuggestedSMC with sample values to JSON and sends it with an HTTP PUT to one of two endpoints.
 * mainTest follows the MainFP pipeline without a log file: it computes a time range, builds
 * transaction groups through RevRunFP.getRelatedMetric and runs FP-growth on each, printing
 * progress to standard output.
 */
package Project;

import Cav.ML.Utility.Connection;
import Cav.ML.Utility.TimeMorpher;

import com.cavisson.ml.correlation.rootCauseAnalyzer.core.RevRunFP;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class MainTest {
	public static void main(String args[]) throws IOException {
		String dir="F:\\4.3.0\\FPGrowthNew\\FPGrowthNew\\config";
		Constatnts.setProperties(dir, "=");
		System.out.println(Constatnts.props);		
		// Prints connectionTimeoutSec in milliseconds, so 30 gives 30000. A missing key makes
		// parseInt throw before any request is sent.
		System.out.println(Integer.parseInt(Constatnts.getProps().get("connectionTimeoutSec"))*1000);
		ArrayList<SuggestedSMC> smList=new ArrayList<SuggestedSMC>();
		SuggestedSMC smc=new SuggestedSMC("TmetricAid", "TmetricBid", "TmetricAname", "TmetricBname", "2020-06-25 23:17:34.825", 100,100,100,100,100);
		smList.add(smc);
		System.out.println("Req Json:"+new Gson().toJson(smList));
		if(Constatnts.hostProxy!=null) {
			System.out.println("System proxy configured:"+Constatnts.hostProxy.toString());

		}
		else {
			System.out.println("System proxy not configured!");
		}
		int sslInt=0;
		// The value is trimmed before parsing, so surrounding spaces are allowed. A value of 1
		// selects PutSuggSmcApi and any other number selects PutAutoSmcApi.
		int suggSupport=Integer.parseInt(Constatnts.props.get("suggSupport").trim());
		// Stays NA when the PUT throws, since the exception is only printed.
		String res="NA";
		try {
			
			
			if(sslInt==1) {
				System.out.println("Secured API not available");

			}
			else {
				if(suggSupport==1)
				{
					res=Connection.sendhttpPutrequest(Constatnts.props.get("PutSuggSmcApi"), new Gson().toJson(smList));
				}else
				{
					res=Connection.sendhttpPutrequest(Constatnts.props.get("PutAutoSmcApi"), new Gson().toJson(smList));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("RES Put:"+res);
	}
	public static void mainTest(String[] args) throws Exception {

		long startTime = System.currentTimeMillis();
		
		// args[0] must end with a path separator because properties.props is appended directly.
		// This file uses => as its separator, while main's configuration uses =.
		Constatnts.setProps(new File(args[0] + "properties.props"), "=>");
		
		String workingPath=  Constatnts.props.get("dirPath");
		int listSize=Integer.parseInt(Constatnts.props.get("listSize"));
		int testRun=Integer.parseInt(Constatnts.props.get("testRun"));
		int dSupport=Integer.parseInt(Constatnts.props.get("dSupport"));
		int vSupport=Integer.parseInt(Constatnts.props.get("vSupport"));
		int txnSize=Integer.parseInt(Constatnts.props.get("txnSize"));			
		int No_of_partitions = Integer.parseInt(Constatnts.props.get("partitionsCount"));

		String dbdateFormat = "yyyy-MM-dd HH:mm:ss.SSS";
		Calendar calendar = Calendar.getInstance(); 
		long timeMilli = calendar.getTimeInMillis();
		// end of the range: 8 hours before now
		long endMilli = timeMilli-28800000L;
		if(No_of_partitions<1)
			No_of_partitions=1;

		// each further partition moves the start 8 hours back
		int startPartitionHrs=8*(No_of_partitions-1);
		// Unlike MainFP, no extra hour is added. One partition therefore gives a start equal to
		// the end, and partitionsCount 3 spans 16 hours.
		long startMilli = endMilli-3600000*startPartitionHrs;

		String smcDate=TimeMorpher.millisToDate(endMilli, dbdateFormat);		
		// Makes the range end available to later readers of the shared properties.
		Constatnts.addProps("smcDate", smcDate);

		try {
			System.out.println("Props::"+Constatnts.props);
			System.out.println("Running for partitions in duration : "+TimeMorpher.millisToDate(startMilli,dbdateFormat)+" to "+TimeMorpher.millisToDate(endMilli,dbdateFormat));
		}catch (Exception e) {
			System.out.println(e);
		}

		ArrayList<ArrayList<ArrayList<String>>> relatedMetList = RevRunFP.getRelatedMetric(workingPath,null,startMilli,endMilli,listSize,txnSize,testRun,dSupport,vSupport);
		// Any exception in the loop is printed and stops processing of the remaining groups.
		try {
			System.out.println("Found RelatedMetList of size : " + relatedMetList.size());

			for (ArrayList<ArrayList<String>> ds : relatedMetList){
				System.out.println("Found Sub RelatedMetList of size : " + ds.size());
				System.out.println("Running FPGrowth.......");
				System.out.println("Partition Data row Size()" + ds.size());
				startTime = System.nanoTime();

				FPGrowth fpg = new FPGrowth(Integer.parseInt(Constatnts.props.get("MIN_SUPPORT")));
				fpg.FPAlgo(ds, null);
				fpg.result(ds,null);
				long endTime = System.currentTimeMillis();
				long totalTime = endTime - startTime;

				System.out.println("FP EXECUTION Time:" + totalTime);
			}
			long timeTaken = System.currentTimeMillis() - startTime;
			System.out.println("total Time:" + timeTaken);
			System.out.println("Process Ends........");
		}catch (Exception e) {
			System.out.println(e);
		}
	}
}
