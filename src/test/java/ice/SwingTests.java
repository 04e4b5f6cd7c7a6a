package ice;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * What the Swing tests share: running on the event thread, waiting for what the server pushes,
 * and finding components.
 */
public class SwingTests {

	/**
	 * Runs the task on the Swing event thread and waits for it, rethrowing what it throws.
	 */
	public static void onEdt(Runnable task) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/**
	 * Computes a value on the Swing event thread.
	 */
	public static <T> T get(Callable<T> call) throws Throwable {
		List<T> result = new ArrayList<T>();
		onEdt(() -> {
			try {
				result.add(call.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return result.get(0);
	}

	/**
	 * Waits up to ten seconds until the condition, checked on the Swing event thread, holds.
	 */
	public static void waitFor(BooleanSupplier condition) throws Throwable {
		long end = System.currentTimeMillis() + 10000;
		while (!get(condition::getAsBoolean)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/**
	 * @return every component of the type within parent, at any depth
	 */
	public static <T> List<T> findAll(Container parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : parent.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(findAll((Container) child, type));
			}
		}
		return found;
	}

	/**
	 * @return the card shown in the panel, or null
	 */
	public static Component showing(Container panels) {
		for (Component child : panels.getComponents()) {
			if (child.isVisible()) {
				return child;
			}
		}
		return null;
	}
}
