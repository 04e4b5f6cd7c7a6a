package ice.communication;

import ice.commands.Command;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * Sends queued commands one at a time, in the order they were queued, on its own thread.
 */
public class SendQueueManager {

	private static Logger logger = Logger.getLogger("ErrorLogger.SendQueueManager");

	private ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "SendQueueManager");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Queues a command; it is sent after every command queued before it has its reply.
	 * 
	 * @param command the command
	 */
	public void queue(Command command) {
		sender.execute(() -> {
			try {
				command.runSynchronous();
			} catch (Exception e) {
				logger.error("Error while sending " + command.getCommand(), e);
			}
		});
	}
}
