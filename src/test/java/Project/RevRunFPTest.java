/*
 * Checks RevRunFP's slotting on a sample file written before each test, and ReverseTestFP reading
 * a window from a propfile. Samples sit at fixed offsets from the start, so the expected
 * transactions can be worked out by hand.
 */
package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import Cav.ML.Utility.TimeMorpher;

import com.cavisson.ml.correlation.rootCauseAnalyzer.core.RevRunFP;
import com.cavisson.ml.correlation.rootCauseAnalyzer.core.ReverseTestFP;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RevRunFPTest {

	static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
	@TempDir
	Path dir;
	long start;

	// one-minute slots: slot 1 has one metric of at least vSupport 50, the others two
	@BeforeEach
	void writeSamples() throws Exception {
		start = TimeMorpher.dateToMillis("2026-12-01 10:00:00", FORMAT);
		// Offset -1 lies before the window and 240000 at its exclusive end, so both are always
		// dropped.
		long[] times = { -1, 0, 10, 20, 60000, 60001, 120000, 120001, 180000, 180001, 240000 };
		String[] metrics = { "1_1", "1_1", "2_2", "1_1", "1_1", "3_3", "2_2", "3_3", "1_1", "2_2", "3_3" };
		int[] values = { 100, 100, 100, 100, 100, 49, 90, 50, 70, 70, 100 };
		StringBuilder csv = new StringBuilder();
		for (int i = 0; i < times.length; i++)
			csv.append(start + times[i]).append(", ").append(metrics[i]).append(" ,").append(values[i]).append("\n");
		Files.writeString(dir.resolve("TR7.csv"), csv + "\n");
	}

	@Test
	void slotsTheWindowIntoTransactionLists() throws Exception {
		// Slot 0 holds 1_1 and 2_2. Slot 1 keeps only 1_1, since 3_3's 49 falls below 50, so
		// dSupport 2 leaves it out. Slots 2 and 3 hold two metrics each, and listSize 2 splits the
		// three transactions into 2 and 1.
		assertEquals("[[[1_1, 2_2], [2_2, 3_3]], [[1_1, 2_2]]]",
				RevRunFP.getRelatedMetric(dir.toString(), null, start, start + 240000, 2, 1, 7, 2, 50).toString());
		// Test run 8 has no sample file, so opening it throws.
		assertThrows(FileNotFoundException.class,
				() -> RevRunFP.getRelatedMetric(dir.toString(), null, start, start + 240000, 2, 1, 8, 2, 50));
	}

	@Test
	void readsItsWindowFromAPropfile() throws Exception {
		File propfile = dir.resolve("run.props").toFile();
		Files.writeString(propfile.toPath(), "testRun=7\nstartTime=2026-12-01 10:00:00\nendTime=2026-12-01 10:04:00\n"
				+ "txnSize=2\ndSupport=1\nvSupport=60\n");
		// With two-minute slots and vSupport 60, slot 0 gets 1_1 and 2_2. Slot 1 gets 2_2, then
		// 1_1 in first-seen order, as 3_3's 50 is dropped. listSize 5 fits both in one list.
		assertEquals("[[[1_1, 2_2], [2_2, 1_1]]]", ReverseTestFP.getRelatedMetric(dir.toString(), propfile, 5).toString());
	}
}
