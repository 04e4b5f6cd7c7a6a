package ice;

import ice.event.IceClientErrorEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * The one connection to the instrument server. Requests go out as "id command" lines; a reader
 * thread matches each "id text" reply to its request and hands each "* event" push to the
 * Controller.
 */
public class ClientAPI {

	private static Logger logger = Logger.getLogger("ErrorLogger.ClientAPI");
	private static final long replyTimeoutSeconds = 30;
	private static ClientAPI instance;

	private Socket socket;
	private PrintWriter writer;
	private AtomicInteger nextId = new AtomicInteger(1);
	private Map<Integer, CompletableFuture<String>> pending = new ConcurrentHashMap<Integer, CompletableFuture<String>>();

	/**
	 * Gets the connection, connecting on first use or after the connection was lost.
	 * 
	 * @return the connection to the instrument server
	 * @throws IOException when the server cannot be reached
	 */
	public static synchronized ClientAPI getInstance() throws IOException {
		if (instance == null || instance.socket.isClosed()) {
			instance = new ClientAPI(Global.getServerHost(), Global.getServerPort());
		}
		return instance;
	}

	private ClientAPI(String host, int port) throws IOException {
		socket = new Socket(host, port);
		writer = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		Thread readerThread = new Thread(() -> read(reader), "IceServer reader");
		readerThread.setDaemon(true);
		readerThread.start();
	}

	private void read(BufferedReader reader) {
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("* ")) {
					Controller.pushReceived(line.substring(2));
					continue;
				}
				int space = line.indexOf(' ');
				String id = space < 0 ? line : line.substring(0, space);
				CompletableFuture<String> reply = pending.remove(Integer.valueOf(id));
				if (reply != null) {
					reply.complete(space < 0 ? "" : line.substring(space + 1));
				}
			}
		} catch (Exception e) {
			logger.error("Connection to the IceServer lost", e);
		}
		close();
	}

	private void close() {
		try {
			socket.close();
		} catch (IOException e) {
			logger.error("Error closing the connection", e);
		}
		for (CompletableFuture<String> reply : pending.values()) {
			reply.completeExceptionally(new IOException("Connection to the IceServer lost"));
		}
	}

	/**
	 * Sends one command and waits for its reply. An ERROR reply is also passed to the client
	 * error listeners.
	 * 
	 * @param command the command
	 * @return the reply text, without its id
	 * @throws IOException when the command cannot be sent or no reply comes
	 */
	public String sendAndWait(String command) throws IOException {
		int id = nextId.getAndIncrement();
		CompletableFuture<String> reply = new CompletableFuture<String>();
		pending.put(Integer.valueOf(id), reply);
		writer.println(id + " " + command);
		String text;
		try {
			text = reply.get(replyTimeoutSeconds, TimeUnit.SECONDS);
		} catch (Exception e) {
			pending.remove(Integer.valueOf(id));
			throw new IOException("No reply to: " + command, e);
		}
		if (text.startsWith("ERROR")) {
			IcePanelManager.getReference().notifyIceClientErrorListeners(
					new IceClientErrorEvent(this, command + ": " + text));
		}
		return text;
	}
}
