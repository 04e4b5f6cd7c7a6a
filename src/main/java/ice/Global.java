package ice;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The client's settings, read from ice.properties on the class path. Each key can be
 * overridden with a system property of the same name (-Dkey=value).
 */
public class Global {

	private static Logger logger = Logger.getLogger("ErrorLogger.Global");
	private static final Properties properties = new Properties();

	static {
		try (InputStream in = Global.class.getResourceAsStream("/ice.properties")) {
			properties.load(in);
		} catch (Exception e) {
			logger.error("Error while reading ice.properties", e);
		}
	}

	/**
	 * Gets a setting: the system property of that name when set, else the value from
	 * ice.properties, with ${user.home} replaced.
	 * 
	 * @param key the setting's name
	 * @return the value, or null when it is set nowhere
	 */
	public static String getProperty(String key) {
		String value = System.getProperty(key, properties.getProperty(key));
		return value == null ? null : value.replace("${user.home}", System.getProperty("user.home"));
	}

	/**
	 * @return the name of the instrument this client runs
	 */
	public static String getInstrumentName() {
		return getProperty("ice.instrument");
	}

	/**
	 * @return the host of the instrument server
	 */
	public static String getServerHost() {
		return getProperty("ice.server.host");
	}

	/**
	 * @return the port of the instrument server
	 */
	public static int getServerPort() {
		return Integer.parseInt(getProperty("ice.server.port"));
	}

	/**
	 * @return the host of the SMTP server
	 */
	public static String getSmtpHost() {
		return getProperty("ice.smtp.host");
	}

	/**
	 * @return the port of the SMTP server
	 */
	public static int getSmtpPort() {
		return Integer.parseInt(getProperty("ice.smtp.port"));
	}

	/**
	 * @return the path of the help-hints file
	 */
	public static String getHelpFile() {
		return getProperty("ice.help.file");
	}
}
