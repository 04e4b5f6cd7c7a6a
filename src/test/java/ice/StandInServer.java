package ice;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts the instrument server stand-in (stubs/iceserver) once for all tests, on a free loopback
 * port, and points the client's settings at it and at a temporary hints file.
 */
public class StandInServer {

	private static Process process;

	/**
	 * Starts the stand-in unless it runs already, and waits until it listens.
	 */
	public static synchronized void start() throws Exception {
		if (process != null) {
			return;
		}
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/iceserver/IceServerStandIn.java", String.valueOf(port),
				"stubs/iceserver/devices.txt").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		System.setProperty("ice.server.host", "127.0.0.1");
		System.setProperty("ice.server.port", String.valueOf(port));
		File hints = File.createTempFile("sansHelp", ".properties");
		hints.deleteOnExit();
		System.setProperty("ice.help.file", hints.getPath());
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("The stand-in server did not start");
	}
}
