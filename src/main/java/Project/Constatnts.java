/*
 * Holds process-wide configuration in static fields that the rest of the program reads directly.
 * setProperties loads key/value lines from fpGrowth.conf, hostDetails.conf and, when present,
 * masterdcinf.conf into one map. It then derives dirPath, currTimeStamp and four API URLs from
 * placeholders, publishes the map through init and builds hostProxy from ProxySettings.conf. On
 * duplicate keys, later files override earlier ones.
 */
package Project;

import Cav.ML.Utility.TimeMorpher;
import Cav.ML.Utility.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;

public class Constatnts {

	/**
	 * Replaced wholesale by init; readers that keep an old reference will not see a later reload.
	 */
	public static HashMap<String, String> props = new HashMap<String, String>();
	public static Proxy hostProxy;
	public static HashMap<String, String> grpGraphMap = new HashMap<String, String>();

	public static void init(HashMap<String, String> props) {
		Constatnts.props = props;
	}

	public static HashMap<String, String> getProps() {
		return props;
	}

	/**
	 * Each non-blank line is split on the first delimiter only, so values may contain the
	 * delimiter; a line without it has no s[1] and makes the call throw.
	 */
	public static HashMap<String, String> setProps(File props, String delimiter)
			throws IOException {
		HashMap<String, String> map = new HashMap<String, String>();
		BufferedReader br = new BufferedReader(new FileReader(props));
		String line = "";
		while ((line = br.readLine()) != null) {
			if (line.trim().isEmpty())
				continue;
			String s[] = line.split(delimiter, 2);
			map.put(cleanStr(s[0]).trim(), cleanStr(s[1]).trim());
		}
		br.close();

		init(map);
		return map;
	}

	public static HashMap<String, String> setProperties(String configDir,
			String delimiter) throws IOException {
		File props = new File(configDir + File.separatorChar + "fpgConfig"
				+ File.separatorChar + "fpGrowth.conf");
		File hostDetails = new File(configDir + File.separatorChar + "sysConfig"
				+ File.separatorChar + "hostDetails.conf");
		File masterdcinf = new File(configDir + File.separatorChar + "fpgConfig"
				+ File.separatorChar + "masterdcinf.conf");

		HashMap<String, String> map = new HashMap<String, String>();
		BufferedReader br = new BufferedReader(new FileReader(props));
		String line = "";
		while ((line = br.readLine()) != null) {
			if (line.trim().isEmpty())
				continue;
			String s[] = line.split(delimiter, 2);
			map.put(cleanStr(s[0]).trim(), cleanStr(s[1]).trim());
		}
		br.close();
		

		// Host details
		 br = new BufferedReader(new FileReader(hostDetails));
		 line = "";
		while ((line = br.readLine()) != null) {
			if (line.trim().isEmpty())
				continue;
			String s[] = line.split(delimiter, 2);
			map.put(cleanStr(s[0]).trim(), cleanStr(s[1]).trim());
		}
		br.close();
		// Master details
		if(masterdcinf.exists()){
			  br = new BufferedReader(new FileReader(masterdcinf));
			 line = "";
			while ((line = br.readLine()) != null) {
				if (line.trim().isEmpty())
					continue;
				String s[] = line.split(delimiter, 2);
				map.put(cleanStr(s[0]).trim(), cleanStr(s[1]).trim());
			}}else{
				map.put("masterTomcatPort", map.get("tomcatPort"));
				map.put("masterName", map.get("hostName"));
				map.put("masterWorkDir", map.get("workDir"));
				map.put("masterTestRun", map.get("testRun"));
				map.put("masterProtocol",map.get("protocol"));
			}
		
		// End Master Details

		// validate and update properites
		// 1. DirPath update
		String dirName = map.get("dirPath").replace("<workDir>",
				map.get("workDir"));
		map.put("dirPath", dirName);

		// 2.time stamp validation
		String timeStamp = map.get("timestamp");
		// currTimeStamp is the configured timestamp only if it parses with timeStampFormat;
		// otherwise it is "-1".
		try {
			TimeMorpher.dateToMillis(timeStamp, map.get("timeStampFormat"));
			map.put("currTimeStamp", timeStamp);
		} catch (Exception e) {
			map.put("currTimeStamp", "-1");
		}
				

		// api url include
		String tomcatPort = map.get("tomcatPort");
		String IPAddress = map.get("hostName");
		// A numeric tomcatPort is appended: hostName h and port 8080 give "h:8080"; otherwise the
		// bare host name is used.
		try {
			Integer.parseInt(tomcatPort);
			IPAddress = IPAddress + ":" + tomcatPort;
		} catch (Exception e) {
			System.out.println("tomcat port not available! IP:" + IPAddress);
		}

		// master for api url include
				String mastertomcatPort = map.get("masterTomcatPort");
				String masterIPAddress = map.get("masterName");
				try {
					Integer.parseInt(mastertomcatPort);
					masterIPAddress = masterIPAddress + ":" + mastertomcatPort;
				} catch (Exception e) {
					System.out.println("master tomcat port not available! IP:" + masterIPAddress);
				}

		String GetGraphNameApi = map.get("GetGraphNameApi")
				.replace("<IP>", IPAddress)
				.replace("<TR>", map.get("testRun"))
				.replace("<protocol>", map.get("protocol"));
		map.put("GetGraphNameApi", GetGraphNameApi);

		String GetGraphDataApi = map.get("GetGraphDataApi")
				.replace("<IP>", IPAddress)
				.replace("<TR>", map.get("testRun"))
				.replace("<protocol>", map.get("protocol"));
		map.put("GetGraphDataApi", GetGraphDataApi);

		// The PUT URLs use the master address and masterProtocol and have no <TR> placeholder,
		// unlike the graph URLs above.
		String PutAutoSmcApi = map.get("PutAutoSmcApi")
				.replace("<IP>", masterIPAddress)
				.replace("<protocol>", map.get("masterProtocol"));
		map.put("PutAutoSmcApi", PutAutoSmcApi);

		String PutSuggSmcApi = map.get("PutSuggSmcApi")
				.replace("<IP>", masterIPAddress)
				.replace("<protocol>", map.get("masterProtocol"));
		map.put("PutSuggSmcApi", PutSuggSmcApi);

		// The map is published before the proxy step, so a proxy failure still leaves the
		// properties in place.
		init(map);

		// set Proxy Config
		try {
			hostProxy = setProxyConfiguration(configDir+File.separatorChar);
		} catch (Exception e) {
			e.printStackTrace();
		}

		br.close();
		return map;
	}

	/**
	 * Never overwrites: returns 1 when the key was added, 0 when it already existed.
	 */
	public static int addProps(String Key, String value) {
		int newKeyAdded = 0;
		if (!props.containsKey(Key)) {
			props.put(Key, value);
			newKeyAdded = 1;
		}

		return newKeyAdded;
	}

	/**
	 * Trims and removes one leading and one trailing double quote: "\"abc\"" becomes abc. A null
	 * argument gives "NA".
	 */
	private static String cleanStr(String arg) {
		try {
			if (arg == null)
				return "NA";
			return arg.trim().replaceAll("^\"|\"$", "");
		} catch (Exception e) {
			e.printStackTrace();
			return arg;
		}
	}

	/**
	 * A "-" in Host, Port or ProxyType means no proxy, and so does an empty value. ProxyType SOCKS
	 * or DIRECT is matched ignoring case; anything else is treated as HTTP.
	 */
	private static Proxy setProxyConfiguration(String constantFilePath) throws Exception {
		HashMap<String, String> proxySettings = Utils.extractProperties(
				constantFilePath + "sysConfig" + File.separator +"ProxySettings.conf", "=");

		if (proxySettings.get("Host").equals("-")
				|| proxySettings.get("Port").equals("-")
				|| proxySettings.get("ProxyType").equals("-"))
			return null;
		else if (!(proxySettings.get("Host").isEmpty()
				|| proxySettings.get("Port").isEmpty() || proxySettings
				.get("ProxyType").isEmpty())) {

			Proxy.Type proxyType;

			if (proxySettings.get("ProxyType").equalsIgnoreCase("SOCKS"))
				proxyType = Proxy.Type.SOCKS;
			else if (proxySettings.get("ProxyType").equalsIgnoreCase("DIRECT"))
				proxyType = Proxy.Type.DIRECT;
			else
				proxyType = Proxy.Type.HTTP;

			InetSocketAddress inetSocketAddress = new InetSocketAddress(
					proxySettings.get("Host"),
					Integer.parseInt(proxySettings.get("Port")));
			return new Proxy(proxyType, inetSocketAddress);
		}
		return null;
	}

}
