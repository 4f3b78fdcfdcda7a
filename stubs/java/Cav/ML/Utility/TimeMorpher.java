/*
 * Stand-in for TimeMorpher of the Cav.ML.Utility library, which can't be had here: only the
 * members this program calls, written from its callers.
 */
package Cav.ML.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeMorpher {

	public static String millisToDate(long millis, String format) {
		return new SimpleDateFormat(format).format(new Date(millis));
	}

	/**
	 * Text that doesn't parse with format throws.
	 */
	public static long dateToMillis(String date, String format) throws ParseException {
		return new SimpleDateFormat(format).parse(date).getTime();
	}
}
