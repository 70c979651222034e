/*
 * Holds app-wide settings as static fields. The two timestamps are read once from ConfigStore when
 * the class initializes, with 0 given as the fallback value.
 */
package unnamed;

/**
 * 和APP相关的一些小配置项的存储
 */
public class AppConfig {
	public static long firstTimestamp = ConfigStore.getLong(
			"1581120000", Long.valueOf(0L));
	public static long secondTimestamp = ConfigStore.getLong(
			"1402453535", Long.valueOf(0L));

	public static String groupBuyName = "团购";
	public static String groupBuyLabel = "团购";

	public static String qqAppId = "0";
	public static String disabledFlagB = "0";
	public static String enabledFlagA = "1";
	public static String enabledFlagB = "1";
	public static String enabledFlagC = "1";
	public static String enabledFlagD = "1";
	public static String enabledFlagE = "1";
}
