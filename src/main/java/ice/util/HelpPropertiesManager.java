/*
 * Loads a help properties file once when the class initialises and serves lookups from that shared
 * in-memory Properties, returning "undefined" for absent keys. The writers set one key and rewrite
 * the whole file, and every access is synchronized on the class.
 */
package ice.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Simple wrapper of Help Properties to take care of file errors.
 */
public class HelpPropertiesManager {

	private static Logger logger = Logger.getLogger("StaticLogger");
	
	public static final String UNDEFINED = "undefined";
	private static Properties properties = new Properties();
	private static File preferencesFile;
	
	static{
		// Any failure here is only logged, leaving properties empty so every lookup yields
		// UNDEFINED until a key is written.
		try{
			preferencesFile = FileManager.getInstance().getHelpFile();
			try (FileInputStream iStream = new FileInputStream(preferencesFile)) {
				properties.load(iStream);
			}
		}catch(Exception e){
			logger.error("Error while reading properties file.", e);
			System.out.println(e); 
		}
	}

	public synchronized static String getPreferenceString(String key){
		String value = properties.getProperty(key, UNDEFINED);
		return value;
	}
	
	public synchronized static void initPreferenceString(String key) throws IOException{
		if (preferencesFile == null) {System.out.println("help preferencies file does not exist"); return;}
		// Every call writes all loaded properties back to the file, not just this key.
		try (FileOutputStream oStream = new FileOutputStream(preferencesFile)) {
			properties.setProperty(key, UNDEFINED);
			
			properties.store(oStream, "Help Preferences file for Ice Client");
		}
	}
	/**
	 * Same as the one-argument form, but stores the given value instead of UNDEFINED.
	 */
	public synchronized static void initPreferenceString(String key, String value) throws IOException{
		if (preferencesFile == null) {System.out.println("help preferencies file does not exist");return;}
		try (FileOutputStream oStream = new FileOutputStream(preferencesFile)) {
			properties.setProperty(key, value);
			
			properties.store(oStream, "Help Preferences file for Ice Client");
		}
	}
}
