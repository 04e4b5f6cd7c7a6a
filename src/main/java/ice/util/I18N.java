package ice.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * The client's localized texts, read from the resource bundle ice/util/IceStrings.properties.
 */
public class I18N
{
	/** Text returned for a key the bundle does not hold; callers compare against it. */
	public static final String UNDEFINED = "undefined";
	private static final String BUNDLE_NAME = "ice.util.IceStrings";
	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);
	private static Logger logger = Logger.getLogger("ErrorLogger.I18N");

	private I18N()
	{
	}

	/**
	 * Looks up a localized text.
	 *
	 * @param key the key of the text
	 * @return the text, or "undefined" when the bundle does not hold the key
	 */
	public static String getString(String key)
	{
		try {
			return bundle.getString(key);
		}
		catch (MissingResourceException e) {
			logger.debug(new StringBuilder("no text for key ").append(key).toString());
			return UNDEFINED;
		}
	}
}
