/*
 * Turns milliseconds into m:ss, mm:ss or h:mm:ss text, rounding partial seconds up.
 */
package unnamed;

public class TimeFormatter {

	public static String formatDuration(int milliseconds) {
		long seconds = (long) Math.ceil(milliseconds * 1.0f / 1000);
		StringBuilder formatBuilder = new StringBuilder();
		formatBuilder.append(String.format(":%02d", (int) (seconds % 60)));
		seconds /= 60;
		int minute = (int)(seconds % 60);
		if (0 != minute) {
			formatBuilder.insert(0, String.format("%02d", minute));
		} else {
			// With zero minutes, 5000 ms gives 0:05; 3600000 ms puts 00 here and then becomes
			// 1:00:00.
			formatBuilder.insert(0, seconds > 59 ? "00" : "0");
		}
		seconds /= 60;
		if (0 != seconds) {
			formatBuilder.insert(0, seconds + ":");
		}
		return formatBuilder.toString();
	}

}
