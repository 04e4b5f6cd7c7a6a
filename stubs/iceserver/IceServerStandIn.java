/*
 * A stand-in for the instrument server. The real instrument server drives the instrument's hardware
 * and is not rebuilt here. This stand-in keeps the devices, the sample aperture and the run buffers
 * in memory (loaded from a small text file, see devices.txt beside this file) and answers the
 * client's text-line protocol from that state, so the client can be run and tried without hardware.
 *
 * Run: java stubs/iceserver/IceServerStandIn.java [port] [devices-file]
 * (defaults: port 7710, stubs/iceserver/devices.txt under the working folder, else beside this file)
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;

/**
 * Listens on 127.0.0.1 only, one thread per client. A request {@code <id> <command>} gets the reply
 * {@code <id> <text>} on one line (failures start with {@code ERROR}); events go to every connected
 * client as {@code * <event>}. Moves and runs are carried out one at a time on a single motion
 * thread: busy, a short pause, the new values, idle.
 */
public class IceServerStandIn {

	/** The keys of the device text form, in the order they are sent. */
	private static final List<String> KEYS = List.of("name", "kind", "units", "alias", "value", "lower",
			"upper", "fixed", "broken", "tolerance", "timeout");

	/** The defaults of the device text form keys; "-" means none. */
	private static final Map<String, String> DEFAULTS = Map.of("kind", "plain", "fixed", "false", "broken", "false");

	/** How long a move takes, in milliseconds. */
	private static final long MOVE_TIME = 300;

	/** How long a run takes, in milliseconds. */
	private static final long RUN_TIME = 1000;

	/**
	 * One device: its text form fields, its extras, its allowed positions per sub-key ("" for the
	 * device's own value) and whether it is installed.
	 */
	static class Device {
		final Map<String, String> fields = new LinkedHashMap<>();
		final Map<String, String> extras = new LinkedHashMap<>();
		final Map<String, List<String>> positions = new HashMap<>();
		boolean installed = true;

		String name() {
			return fields.get("name");
		}

		boolean isCalled(String name) {
			return name.equalsIgnoreCase(name()) || name.equalsIgnoreCase(fields.get("alias"));
		}

		/** The device text form: the fields, then each extra as {@code x.KEY=value}. */
		String text() {
			StringBuilder text = new StringBuilder();
			for (String key : KEYS) {
				text.append(key).append('=').append(fields.get(key)).append(' ');
			}
			extras.forEach((key, value) -> text.append("x.").append(key).append('=').append(value).append(' '));
			return text.toString().trim();
		}
	}

	private final List<Device> devices = new ArrayList<>();
	private final List<String> scans = new ArrayList<>();
	private String sampleApert = "-";
	private final List<PrintWriter> clients = new CopyOnWriteArrayList<>();
	private final ExecutorService motion = Executors.newSingleThreadExecutor();

	/**
	 * Starts the stand-in.
	 *
	 * @param args optional port and devices file
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7710;
		Path file = args.length > 1 ? Paths.get(args[1]) : defaultDevicesFile();
		IceServerStandIn server = new IceServerStandIn();
		server.load(file);
		try (ServerSocket listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("Instrument server stand-in on 127.0.0.1:" + port + " with " + file);
			while (true) {
				Socket socket = listener.accept();
				new Thread(() -> server.serve(socket)).start();
			}
		}
	}

	private static Path defaultDevicesFile() {
		Path file = Paths.get("stubs", "iceserver", "devices.txt");
		// The source launcher names the running source file; its folder holds the devices file.
		String source = System.getProperty("jdk.launcher.sourcefile");
		if (!Files.exists(file) && source != null) {
			file = Paths.get(source).resolveSibling("devices.txt");
		}
		return file;
	}

	/** Reads the devices, the sample aperture and the run buffers from the devices file. */
	private void load(Path file) throws IOException {
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			} else if (line.startsWith("scan ")) {
				scans.add(line.substring(5).trim());
			} else if (line.startsWith("sample ")) {
				sampleApert = line.substring(7).trim().replaceFirst("^apert=", "");
			} else {
				Device device = new Device();
				KEYS.forEach(key -> device.fields.put(key, DEFAULTS.getOrDefault(key, "-")));
				for (String token : line.split("\\s+")) {
					String key = token.substring(0, token.indexOf('='));
					String value = token.substring(token.indexOf('=') + 1);
					if (key.startsWith("x.")) {
						device.extras.put(key.substring(2), value);
					} else if (key.equals("pos")) {
						device.positions.put("", List.of(value.split(",")));
					} else if (key.startsWith("pos.")) {
						device.positions.put(key.substring(4).toLowerCase(), List.of(value.split(",")));
					} else if (key.equals("installed")) {
						device.installed = Boolean.parseBoolean(value);
					} else {
						device.fields.put(key, value);
					}
				}
				devices.add(device);
			}
		}
	}

	/** Answers one client's requests until it goes away. */
	private void serve(Socket socket) {
		try (socket; BufferedReader in = new BufferedReader(
				new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			clients.add(out);
			try {
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.isEmpty()) {
						continue;
					}
					int space = line.indexOf(' ');
					String id = space < 0 ? line : line.substring(0, space);
					String command = space < 0 ? "" : line.substring(space + 1).trim();
					// Events are sent after the reply, so each client sees OK before what follows it.
					List<Runnable> after = new ArrayList<>();
					String reply;
					try {
						synchronized (this) {
							reply = execute(command, after);
						}
					} catch (IllegalArgumentException e) {
						reply = "ERROR " + e.getMessage();
						after.clear();
					}
					send(out, id + " " + reply);
					after.forEach(Runnable::run);
				}
			} finally {
				clients.remove(out);
			}
		} catch (IOException e) {
			System.out.println("Client connection lost: " + e.getMessage());
		}
	}

	private static void send(PrintWriter out, String line) {
		synchronized (out) {
			out.print(line + "\n");
			out.flush();
		}
	}

	/** Sends an event to every connected client. */
	private void push(String event) {
		for (PrintWriter client : clients) {
			send(client, "* " + event);
		}
	}

	/** Sends an event to every connected client once the reply has gone. */
	private void pushLater(List<Runnable> after, String event) {
		after.add(() -> push(event));
	}

	/** Queues a piece of instrument work: busy, a pause, the work, idle. */
	private Runnable work(long millis, Runnable task) {
		return () -> motion.submit(() -> {
			push("instrument state busy");
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			task.run();
			push("instrument state idle");
		});
	}

	/**
	 * Carries out one command on the state and returns the reply; events to send after the reply
	 * are added to {@code after}. Failures throw IllegalArgumentException with the error text.
	 */
	private String execute(String command, List<Runnable> after) {
		String[] words = command.split("\\s+");
		String verb = words[0].toLowerCase() + (words.length > 1 ? " " + words[1].toLowerCase() : "");
		if (words[0].equalsIgnoreCase("move")) {
			return move(words, after);
		}
		switch (verb) {
			case "device list":
				return devices.stream().filter(d -> d.installed).map(Device::text).collect(Collectors.joining(" | "));
			case "device positions":
				Device device = find(argument(words, 2));
				String subKey = words.length > 3 ? words[3].toLowerCase() : "";
				List<String> positions = device.positions.get(subKey);
				if (positions == null) {
					throw new IllegalArgumentException((device.name() + " has no positions " + subKey).trim());
				}
				return String.join(" ", positions);
			case "device getproperty":
				device = find(argument(words, 2));
				String property = argument(words, 3);
				for (Map.Entry<String, String> extra : device.extras.entrySet()) {
					if (extra.getKey().equalsIgnoreCase(property)) {
						return property + " = " + extra.getValue();
					}
				}
				throw new IllegalArgumentException(device.name() + " has no property " + property);
			case "device add":
				String name = argument(words, 3);
				device = devices.stream().filter(d -> d.isCalled(name)).findFirst()
						.orElseThrow(() -> new IllegalArgumentException("unknown device " + name));
				if (device.installed) {
					throw new IllegalArgumentException(device.name() + " is already installed");
				}
				device.installed = true;
				pushLater(after, "device added " + device.text());
				return "OK";
			case "device destroy":
				device = find(argument(words, 2));
				device.installed = false;
				pushLater(after, "device removed " + device.name());
				return "OK";
			case "device fix":
			case "device unfix":
				device = find(argument(words, 2));
				String fixed = String.valueOf(verb.equals("device fix"));
				device.fields.put("fixed", fixed);
				pushLater(after, "device " + device.name() + " fixed " + fixed);
				return "OK";
			case "device setbroken":
				device = find(argument(words, 2));
				String broken = String.valueOf(Boolean.parseBoolean(argument(words, 3)));
				String old = device.fields.put("broken", broken);
				pushLater(after, "device " + device.name() + " broken " + broken + " " + old);
				return "OK";
			case "sample getapert":
				return sampleApert;
			case "sample setapert":
				sampleApert = argument(command.split("\\s+", 3), 2);
				pushLater(after, "sample apert " + sampleApert);
				return "OK";
			case "scan count":
				return String.valueOf(scans.size());
			case "scan get":
				return scans.get(buffer(argument(words, 2)) - 1);
			case "scan set":
				String[] parts = command.split("\\s+", 4);
				int index = buffer(argument(parts, 2));
				scans.set(index - 1, argument(parts, 3));
				return "OK";
			case "scan run":
				argument(command.split("\\s+", 3), 2);
				after.add(work(RUN_TIME, () -> { }));
				return "OK";
			default:
				throw new IllegalArgumentException("unknown command " + command);
		}
	}

	/**
	 * Checks every device and value pair of a move, then queues the move. The whole move is refused
	 * when any pair is wrong.
	 */
	private String move(String[] words, List<Runnable> after) {
		if (words.length < 3 || words.length % 2 == 0) {
			throw new IllegalArgumentException("move needs device and value pairs");
		}
		Map<Device, String> targets = new LinkedHashMap<>();
		for (int i = 1; i < words.length; i += 2) {
			Device device = find(words[i]);
			targets.put(device, checkValue(device, words[i + 1]));
		}
		after.add(work(MOVE_TIME, () -> {
			synchronized (this) {
				targets.forEach((device, value) -> device.fields.put("value", value));
			}
			targets.forEach((device, value) -> push("device " + device.name() + " currValue " + value));
		}));
		return "OK";
	}

	/** Returns the value a device would take, or throws when the device cannot take it. */
	private static String checkValue(Device device, String value) {
		String name = device.name();
		if (Boolean.parseBoolean(device.fields.get("fixed"))) {
			throw new IllegalArgumentException(name + " is fixed");
		}
		List<String> positions = device.positions.get("");
		if (positions != null) {
			return positions.stream().filter(value::equalsIgnoreCase).findFirst().orElseThrow(() ->
					new IllegalArgumentException(name + " has no position " + value + " (" + String.join(" ", positions) + ")"));
		}
		String lower = device.fields.get("lower");
		String upper = device.fields.get("upper");
		if (lower.equals("-") && upper.equals("-")) {
			return value;
		}
		double number;
		try {
			number = Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(name + " needs a number, not " + value);
		}
		if ((!lower.equals("-") && number < Double.parseDouble(lower))
				|| (!upper.equals("-") && number > Double.parseDouble(upper))) {
			throw new IllegalArgumentException(name + " value " + value + " is outside the limits " + lower + " to " + upper);
		}
		return value;
	}

	/** Finds an installed device by real name or alias, ignoring case. */
	private Device find(String name) {
		return devices.stream().filter(d -> d.installed && d.isCalled(name)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("unknown device " + name));
	}

	private static String argument(String[] words, int index) {
		if (words.length <= index) {
			throw new IllegalArgumentException("missing argument in: " + String.join(" ", words));
		}
		return words[index];
	}

	/** Parses a 1-based run buffer number, throwing when there is no such buffer. */
	private int buffer(String number) {
		try {
			int index = Integer.parseInt(number);
			if (index >= 1 && index <= scans.size()) {
				return index;
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new IllegalArgumentException("no run buffer " + number + " (1 to " + scans.size() + ")");
	}
}
