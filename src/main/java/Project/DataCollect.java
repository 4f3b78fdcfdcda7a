/*
 * Fetches metric names and graph data over HTTP from URL templates stored in Constatnts.props.
 * runApi picks a template and LoadData fills its placeholders and encodes it. sendRequestToServer
 * then installs the default SSL factory, sends a GET, follows redirects that cross protocols and
 * reads the whole body. decompress gunzips that body or falls back to the raw text. Failures are
 * printed rather than thrown, so callers get an empty string instead of an exception.
 */
package Project;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class DataCollect {
	static int count=0;
	/**
	 * Replaces every occurrence of each placeholder with the given string, then turns spaces into
	 * %20 and deletes double quotes; a placeholder that is absent leaves the URL unchanged.
	 */
	private static String LoadData (String url, String startTime,String endTime,String groupId,String graphId)  {

		url = url.replaceAll("<RangeStartTime>", startTime);
		url = url.replaceAll("<RangeEndTime>", endTime);
		url = url.replaceAll("<groupIdvalue>", groupId);
		url = url.replaceAll("<graphIdvalue>", graphId);
		url = url.replace(" ", "%20").replace("\"", "");
		System.out.println("URL : "+url);
		return sendRequestToServer(url);
	}
	public static String LoadData (String url, Date s_date,Date e_date,String group,String graph,String vector)  {
		
		// The space between the date and time parts of this pattern is later encoded as %20.
		// Unlike the string overload, this one also fills the vector placeholder.
		SimpleDateFormat dtos = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String str_s_date = dtos.format(s_date);
		String str_e_date = dtos.format(e_date);
		url = url.replaceAll("<RangeStartTime>", str_s_date);
		url = url.replaceAll("<RangeEndTime>", str_e_date);
		url = url.replaceAll("<groupIdvalue>", group);
		url = url.replaceAll("<graphIdvalue>", graph);
		url = url.replaceAll("<vectorNamevalue>", vector);
		url = url.replace(" ", "%20").replace("\"", "");
		System.out.println("URL : "+url);
		return sendRequestToServer(url);
	}
	/***
	 * Installs a default SSL socket factory that validates server certificates
	 * against the platform's trust store; host names are checked by the platform's default verifier.
	 *****/
	
		 protected static void doSslHandshake() 
		 {
		 	try 
		 	{
				try {
					// Runs before every request and replaces the JVM-wide default factory, so it
					// affects each HttpsURLConnection created afterwards in the process. Passing
					// null managers makes init use the default key and trust managers.
					SSLContext sc = SSLContext.getInstance("SSL");
					sc.init(null, null, new SecureRandom());
					HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}			    
			}
		 	catch (Exception ee)
		 	{
		  		ee.printStackTrace();
		 	}
		}
	
		public static String sendRequestToServer(String baseURLPath) {
			int resStatus=0;
			InputStream is = null;
			try {
				URL url = new URL(baseURLPath);
				URLConnection urlConn = null;
				//To do SSl handshake 
				doSslHandshake();
				
				urlConn = url.openConnection();
				urlConn.setDoInput(true);
				urlConn.setUseCaches(false);
				if (urlConn instanceof HttpURLConnection) {
					HttpURLConnection httpConnection = (HttpURLConnection) urlConn;
					// Automatic following stays within one protocol, so a redirect such as http to
					// https still reports a 3xx status and is handled by the recursive call below.
					httpConnection.setInstanceFollowRedirects(true);
					resStatus = httpConnection.getResponseCode();
					// Only 200 reads a body. Any other status outside 300-399, a connection that
					// is not HTTP, or any exception ends in the empty-string return.
					if (resStatus == 200) {
						// We have data. Read that.
						is = urlConn.getInputStream();
						ByteArrayOutputStream content = new ByteArrayOutputStream();
						byte[] byteBuff = new byte[4096];
						int numberofBytesRead = 0;
						while ((numberofBytesRead = is.read(byteBuff)) != -1) {
							content.write(byteBuff, 0, numberofBytesRead);
						}
						is.close();
						// An empty 200 body makes decompress return null, so callers can receive
						// null here as well as the empty string on failure.
						return decompress(content.toByteArray());
					} else if (resStatus >= 300 && resStatus < 400) {
						String red_url = httpConnection.getHeaderField("Location");
						return sendRequestToServer(red_url);
					}
				} else {
					return "";
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
			return "";
		}
		
		public static String decompress(byte[] compressed) throws Exception{
			try{

			if (compressed == null || compressed.length == 0) {
				return null;
			}
     		GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(compressed));
       		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
       		StringBuilder outStr = new StringBuilder();
       		String line;
		    // readLine strips line breaks and nothing is appended between lines, so multi-line
		    // content comes back joined.
		    while ((line = bufferedReader.readLine()) != null) {
		        outStr.append(line);
			}
				return outStr.toString();
		
			}catch (Exception e){
					// A body that is not gzip data fails in the GZIPInputStream constructor and
					// lands here, so plain responses are returned as text decoded with the
					// platform default charset.
					System.out.println("Exception in Compression");
					return new String(compressed);	
				}
		}
		public static String runApi(String groupId,String graphId,String startTime,String endTime){
			String url = Constatnts.props.get("GetGraphNameApi");
			// The elapsed milliseconds for the request are printed without a label.
			long currTime = System.currentTimeMillis();
			String jsonResponse = LoadData(url,startTime,endTime,groupId,graphId);
			currTime = System.currentTimeMillis()-currTime;
			System.out.println(currTime);
			return jsonResponse;
		}
		public static String runApi(Date s_date,Date e_date,String vector,String rootCause) throws ParseException, InterruptedException{
			String url = Constatnts.props.get("GetGraphDataApi");
			long currTime = System.currentTimeMillis();
			String grpId ="";
			String graphId ="";
			
				// rootCause must be groupId_graphId; for example, 12_34 gives group 12 and graph
				// 34. Extra parts are ignored, and a value without an underscore throws
				// ArrayIndexOutOfBoundsException.
				String[] parts = rootCause.split("_");
				grpId = parts[0];
				graphId = parts[1];
				String jsonResponseTime = LoadData(url,s_date,e_date,grpId,graphId,vector);
				
				currTime = System.currentTimeMillis()-currTime;System.out.println("urlHitTime :"+currTime);				
				return jsonResponseTime;
			
		}
	
}
