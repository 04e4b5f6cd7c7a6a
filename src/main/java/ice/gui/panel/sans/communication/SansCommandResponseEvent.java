package ice.gui.panel.sans.communication;

import java.util.EventObject;

/**
 * The server's reply to a command; the source is the reply text.
 */
public class SansCommandResponseEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private String tag;

	/**
	 * @param response the reply text
	 * @param tag the tag the command was sent with
	 */
	public SansCommandResponseEvent(String response, String tag) {
		super(response);
		this.tag = tag;
	}

	/**
	 * @return the tag the command was sent with
	 */
	public String getTag() {
		return tag;
	}
}
