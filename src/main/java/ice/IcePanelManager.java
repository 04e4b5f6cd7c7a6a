package ice;

import ice.event.IceClientErrorEvent;
import ice.event.IceClientErrorListener;
import ice.event.IceClientInfoEvent;
import ice.event.IceClientInfoListener;

import java.util.ArrayList;

/**
 * Passes the client's messages and errors to the listeners that show them to the user.
 */
public class IcePanelManager {

	private static IcePanelManager reference;

	private ArrayList<IceClientInfoListener> infoListeners = new ArrayList<IceClientInfoListener>();
	private ArrayList<IceClientErrorListener> errorListeners = new ArrayList<IceClientErrorListener>();

	/**
	 * @return the single IcePanelManager
	 */
	public static synchronized IcePanelManager getReference() {
		if (reference == null) {
			reference = new IcePanelManager();
		}
		return reference;
	}

	public synchronized void addIceClientInfoListener(IceClientInfoListener listener) {
		infoListeners.add(listener);
	}

	public synchronized void removeIceClientInfoListener(IceClientInfoListener listener) {
		infoListeners.remove(listener);
	}

	public synchronized void addIceClientErrorListener(IceClientErrorListener listener) {
		errorListeners.add(listener);
	}

	public synchronized void removeIceClientErrorListener(IceClientErrorListener listener) {
		errorListeners.remove(listener);
	}

	/**
	 * Sends a message to every info listener.
	 * 
	 * @param event the message
	 */
	public void notifyIceClientInfoListeners(IceClientInfoEvent event) {
		ArrayList<IceClientInfoListener> copy;
		synchronized (this) {
			copy = new ArrayList<IceClientInfoListener>(infoListeners);
		}
		for (IceClientInfoListener listener : copy) {
			listener.infoOccurred(event);
		}
	}

	/**
	 * Sends an error to every error listener.
	 * 
	 * @param event the error
	 */
	public void notifyIceClientErrorListeners(IceClientErrorEvent event) {
		ArrayList<IceClientErrorListener> copy;
		synchronized (this) {
			copy = new ArrayList<IceClientErrorListener>(errorListeners);
		}
		for (IceClientErrorListener listener : copy) {
			listener.errorOccurred(event);
		}
	}
}
