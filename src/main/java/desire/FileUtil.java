package desire;

import java.io.File;

public class FileUtil {

	/** Bytes of every file below dir; 0 for a missing folder. */
	public static long getDirectorySize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getDirectorySize(f);
			}
		}
		return size;
	}
}
