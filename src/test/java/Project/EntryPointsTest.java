/*
 * Runs each entry point end to end against a local HTTP server, started once for the whole class
 * in a child JVM on a free port. Each test writes its own config copy, pointing at that port and
 * at a per-test work folder. It then runs the entry point and checks both the JSON the program
 * wrote and the bodies the server kept. All tests share the server's data folder, so its JSON
 * files collect one line per PUT across tests.
 */
package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cav.ML.Utility.TimeMorpher;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each entry point as its users start it, against the monitoring server's stand-in on a free port.
 */
class EntryPointsTest {

	/**
	 * The basedir system property names the project root, or else the parent of the working
	 * directory; config and stubs are resolved from it.
	 */
	static final Path ROOT = Paths.get(System.getProperty("basedir", "..")).toAbsolutePath();
	static final Path SAMPLES = ROOT.resolve("stubs/server/TR1.csv");
	// the pairs that the shipped samples give, with their names: CPU=>Heap passes 70%, Heap=>CPU not
	static final String KEPT = "[10108_1>10108_2 Tomcat_Heap Used>Tomcat_Busy Threads, "
			+ "10108_2>10108_1 Tomcat_Busy Threads>Tomcat_Heap Used, "
			+ "10205_3>10205_4 Database_Active Connections>Database_Lock Waits, "
			+ "10205_4>10205_3 Database_Lock Waits>Database_Active Connections, "
			+ "10310_5>10108_1 System_CPU Utilization>Tomcat_Heap Used]";
	/**
	 * A static TempDir is shared by all tests of the class and removed after them, so the server's
	 * data folder lasts across tests.
	 */
	@TempDir
	static Path tmp;
	static Path data;
	static Process server;
	static int port;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and the socket is closed at once so the server
		// can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		data = Files.createDirectories(tmp.resolve("server"));
		Files.copy(SAMPLES, data.resolve("TR1.csv"));
		// The java launcher runs the server's source file directly. stderr is merged into stdout
		// so that one stream carries all of its output.
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				ROOT.resolve("stubs/server/DashboardServer.java").toString(), "" + port,
				ROOT.resolve("stubs/server/graphNames.csv").toString(), data.toString()).redirectErrorStream(true).start();
		// its first line tells that it listens
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
	}

	// the shipped config, pointed at the stand-in, with its work folder tmp/name/fpgrowth
	static Path config(String name) throws IOException {
		// The copied files get the chosen port in place of 8002, and their work paths are
		// redirected into this folder, so tests never share work files.
		Path dir = tmp.resolve(name);
		for (String file : List.of("fpgConfig/fpGrowth.conf", "sysConfig/hostDetails.conf", "sysConfig/ProxySettings.conf",
				"properties.props")) {
			// Files.writeString does not create folders, so the parent is made first.
			Files.createDirectories(dir.resolve(file).getParent());
			Files.writeString(dir.resolve(file), Files.readString(ROOT.resolve("config").resolve(file)).replace("8002", "" + port)
					.replace("workDir=work", "workDir=" + dir).replace("=> work/", "=> " + dir + "/"));
		}
		Files.createDirectories(dir.resolve("fpgrowth"));
		return dir;
	}

	interface Job {
		void run() throws Exception;
	}

	/**
	 * Collects what job prints by swapping a buffer in for System.out. The finally restores the
	 * old stream even when job throws.
	 */
	static String stdout(Job job) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			job.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	// the SMCs of a file's last JSON line, as sorted "aid>bid aname>bname"
	static String pairs(Path file) throws IOException {
		List<String> lines = Files.readAllLines(file);
		ArrayList<String> pairs = new ArrayList<String>();
		// Only the last line is parsed, since earlier runs and tests may already have appended to
		// the same file.
		for (SuggestedSMC smc : new Gson().fromJson(lines.get(lines.size() - 1), SuggestedSMC[].class))
			pairs.add(smc.metricAid + ">" + smc.metricBid + " " + smc.metricAname + ">" + smc.metricBname);
		// Sorting makes the result independent of the order in which the program emitted the SMCs.
		Collections.sort(pairs);
		return pairs.toString();
	}

	@Test
	void mainFPSendsAndWritesTheKeptRules() throws Exception {
		Path dir = config("mainFP");
		Files.copy(SAMPLES, dir.resolve("fpgrowth/TR1.csv"));
		MainFP.main(new String[] { dir.toString() });
		assertEquals(KEPT, pairs(dir.resolve("fpgrowth/FPSMC.json")));
		assertEquals(KEPT, pairs(data.resolve("suggestedSMC.json")));
		// 5 is the server's answer to the PUT, the count of objects in the array it kept, as
		// written to the program's log.
		assertTrue(Files.readString(dir.resolve("fpgrowth/FPG.log")).contains("Smc Api Response:5"));

		// any suggSupport but 1 sends to the auto-SMC endpoint
		Files.writeString(dir.resolve("sysConfig/hostDetails.conf"), "\nsuggSupport=2\n", StandardOpenOption.APPEND);
		MainFP.main(new String[] { dir.toString() });
		assertEquals(KEPT, pairs(data.resolve("autoSMC.json")));
	}

	@Test
	void mainPrintsADefaultSmcAsJson() throws Exception {
		// With no arguments, Main prints one SMC whose fields are unset, as null ids and a
		// prevABCount of -1 show.
		String out = stdout(() -> Main.main(new String[0]));
		assertTrue(out.startsWith("Json:[{\"metricAid\":null,"), out);
		assertTrue(out.contains("\"prevABCount\":-1}]"), out);
	}

	@Test
	void mainMinesEachPropfile() throws Exception {
		Path dir = config("main");
		Files.copy(SAMPLES, dir.resolve("fpgrowth/TR1.csv"));
		Files.createDirectories(dir.resolve("fpgrowth/propfiles"));
		String format = "yyyy-MM-dd HH:mm:ss";
		// The one-hour window is written through millisToDate, so dateToMillis reads the same
		// instants back in the same time zone.
		Files.writeString(dir.resolve("fpgrowth/propfiles/run1.props"), "testRun=1\nstartTime="
				+ TimeMorpher.millisToDate(1796119200000L, format) + "\nendTime=" + TimeMorpher.millisToDate(1796122800000L, format)
				+ "\ntxnSize=5\ndSupport=2\nvSupport=80\n");
		Main.Main(new String[] { dir + "/" });
		assertEquals(9, Files.readAllLines(dir.resolve("fpgrowth/1.out")).size());
		assertEquals(KEPT, pairs(dir.resolve("fpgrowth/FPSMC.json")));
	}

	@Test
	void mainTestMinesItsWindow() throws Exception {
		Path dir = config("mainTest");
		// test run 2: Heap and Threads together every 5 minutes, 12 hours ago, in the window 16 to 8
		// hours back
		StringBuilder csv = new StringBuilder();
		// t steps five minutes at a time, starting 12 hours back, so the six steps give six slots,
		// each holding both metrics.
		for (long i = 0, t = System.currentTimeMillis() - 12 * 3600000L; i < 6; i++, t += 300000)
			csv.append(t + ",10108_1,90\n" + t + ",10108_2,95\n");
		Files.writeString(dir.resolve("fpgrowth/TR2.csv"), csv);
		String out = stdout(() -> MainTest.mainTest(new String[] { dir + "/" }));
		assertTrue(out.contains("Found Sub RelatedMetList of size : 6"), out);
		assertEquals("[10108_1>10108_2 Tomcat_Heap Used>Tomcat_Busy Threads, 10108_2>10108_1 Tomcat_Busy Threads>Tomcat_Heap Used]",
				pairs(dir.resolve("fpgrowth/FPSMC.json")));
	}

	@Test
	void mainTestMainPutsItsSampleSmc() throws Exception {
		// the folder written in its code, relative to the working directory (target/)
		Path link = Files.createSymbolicLink(Paths.get("F:\\4.3.0\\FPGrowthNew\\FPGrowthNew\\config"), config("mainTestMain"));
		String out;
		try {
			out = stdout(() -> MainTest.main(new String[0]));
		} finally {
			// The link is deleted in finally, so a failing run leaves nothing behind in the
			// working directory.
			Files.delete(link);
		}
		assertTrue(out.contains("RES Put:1"), out);
		assertEquals("[TmetricAid>TmetricBid TmetricAname>TmetricBname]", pairs(data.resolve("suggestedSMC.json")));
	}

	@Test
	void setPropertiesFillsTheTemplatesFromMasterAndProxy() throws Exception {
		Path dir = config("master");
		Files.writeString(dir.resolve("fpgConfig/masterdcinf.conf"), "masterName=master.local\nmasterTomcatPort=9090\nmasterProtocol=https\n");
		Files.writeString(dir.resolve("sysConfig/ProxySettings.conf"), "Host=127.0.0.1\nPort=3128\nProxyType=socks\n");
		try {
			HashMap<String, String> props = Constatnts.setProperties(dir.toString(), "=");
			assertEquals("https://master.local:9090/DashboardServer/web/dev/suggestedSMC", props.get("PutSuggSmcApi"));
			assertEquals(Proxy.Type.SOCKS, Constatnts.hostProxy.type());
			// graph data from the GetGraphDataApi setting, on the local host
			assertEquals("{\"GroupId\":\"10108\",\"GraphId\":\"1\",\"Samples\":[[1796119200000,92],[1796119500000,95]]}",
					DataCollect.runApi(new Date(1796119200000L), new Date(1796119500000L), "", "10108_1"));
		} finally {
			// hostProxy is static, so it is reset here to keep the SOCKS proxy out of the requests
			// of other tests.
			Constatnts.hostProxy = null;
		}
	}
}
