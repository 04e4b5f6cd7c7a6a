package ice.gui.panel.sans.events;

import java.util.EventListener;

/**
 * Told by the SansPanelController about every error a SANS panel shows.
 */
public interface SansPanelErrorListener extends EventListener {

	/**
	 * Called when a panel shows an error.
	 * 
	 * @param event
	 *            the panel and its error text
	 */
	void errorOccured(SansPanelErrorEvent event);
}
