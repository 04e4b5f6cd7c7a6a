package ice.util;

import ice.Global;

import java.io.File;

/**
 * Gives the files that the client keeps for its user.
 */
public class FileManager {

	private static FileManager instance;

	/**
	 * @return the single FileManager
	 */
	public static synchronized FileManager getInstance() {
		if (instance == null) {
			instance = new FileManager();
		}
		return instance;
	}

	/**
	 * Gets the help-hints file named in the settings, creating its folder when missing.
	 * 
	 * @return the hints file
	 */
	public File getHelpFile() {
		File file = new File(Global.getHelpFile());
		File folder = file.getAbsoluteFile().getParentFile();
		if (folder != null) {
			folder.mkdirs();
		}
		return file;
	}
}
