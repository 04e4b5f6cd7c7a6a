package ice.gui.panel.sans.subpanels.autodata;

import ice.ClientAPI;
import ice.Controller;
import ice.data.BaseScan;
import ice.data.InstalledDevice;
import ice.gui.panel.sans.data.SansScan;
import ice.gui.panel.sans.subpanels.SansPanelController;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The server's run buffers as a table. Each buffer is kept on the server as the text that
 * RunPropertiesPanel.getScanDescription writes, and is read back here into a SansScan.
 */
public class SansTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String anglePrefix = "Angle=";
	private static final String samplePrefix = "Sample=";
	private static final String tolerancePrefix = "PresetDevicesProperties=Temp tolerance ";
	private static final String timeoutPrefix = "PresetDevicesProperties=Temp timeout ";

	private static final String[] columnNames = { "Buffer", "Sample Label",
			"File Prefix", "Count Time (sec)", "Intervals/Run" };

	private ArrayList<SansScan> scans = new ArrayList<SansScan>();

	/**
	 * The current value of an installed device.
	 * 
	 * @param device the device's name or alias
	 * @return the device's current value, or "" when no such device is installed
	 */
	public static String getDeviceCurrentValue(String device) {
		InstalledDevice installed = Controller.getReference().getFirstDevice(device);
		if (installed == null) {
			return "";
		}
		return installed.getCurrValue();
	}

	/**
	 * Reads a scan description back into a scan, the inverse of
	 * RunPropertiesPanel.getScanDescription.
	 * 
	 * @param name the buffer's name
	 * @param description the description text
	 * @return the scan
	 */
	public static SansScan parseScan(String name, String description) {
		SansScan scan = new SansScan(BaseScan.ScanType.sans, name);
		scan.setName(name);
		for (String field : splitFields(description)) {
			if (field.startsWith(anglePrefix)) {
				String rest = field.substring(anglePrefix.length());
				int equals = rest.indexOf('=');
				scan.addAngleValue(rest.substring(0, equals), unquote(rest.substring(equals + 1)));
			} else if (field.startsWith(samplePrefix)) {
				String rest = field.substring(samplePrefix.length());
				int equals = rest.indexOf('=');
				scan.addSampleValue(rest.substring(0, equals), unquote(rest.substring(equals + 1)));
			} else if (field.startsWith(tolerancePrefix)) {
				scan.settempTolerance(Double.valueOf(unquote(field.substring(tolerancePrefix.length()))));
			} else if (field.startsWith(timeoutPrefix)) {
				scan.settempMaxWaitTime(Double.valueOf(field.substring(timeoutPrefix.length())));
			} else if (field.indexOf('=') > 0) {
				// The leading "Scan" has no '=' and is passed over.
				int equals = field.indexOf('=');
				String key = field.substring(0, equals);
				String value = unquote(field.substring(equals + 1));
				if (key.equals("Comment")) {
					scan.setComments(value);
				} else if (key.equals("FileName")) {
					scan.setPrefix(value);
				} else if (key.equals("Counts")) {
					scan.setBaseCount(value);
				} else if (key.equals("Prefac")) {
					scan.setPrefactor(value);
				} else {
					scan.addScanValue(key, value);
				}
			}
		}
		return scan;
	}

	/**
	 * Splits at each ':' outside a quoted value. Inside values every '"' is escaped as \".
	 */
	private static ArrayList<String> splitFields(String description) {
		ArrayList<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < description.length(); i++) {
			char c = description.charAt(i);
			if (c == '"' && (i == 0 || description.charAt(i - 1) != '\\')) {
				quoted = !quoted;
			}
			if (c == ':' && !quoted) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		fields.add(field.toString());
		return fields;
	}

	/**
	 * Only a quoted value can start with '"', since every quote inside a value is escaped.
	 */
	private static String unquote(String value) {
		if (value.length() > 1 && value.startsWith("\"")) {
			value = value.substring(1, value.length() - 1);
		}
		return value.replace("\\\"", "\"");
	}

	/**
	 * Sends a command and waits for its reply.
	 * 
	 * @throws IOException when the server can't be reached or answers ERROR
	 */
	private static String ask(String command) throws IOException {
		String reply = ClientAPI.getInstance().sendAndWait(command);
		if (reply.startsWith("ERROR")) {
			throw new IOException(command + ": " + reply);
		}
		return reply;
	}

	/**
	 * @return the number of run buffers on the server
	 */
	public static int readBufferCount() throws IOException {
		return Integer.parseInt(ask("scan count").trim());
	}

	/**
	 * Reads one run buffer from the server.
	 * 
	 * @param buffer the buffer's number, from 1
	 */
	public static SansScan readBuffer(int buffer) throws IOException {
		String name = String.valueOf(buffer);
		return parseScan(name, ask("scan get " + name));
	}

	/**
	 * Reads one run buffer from the server into a run properties panel.
	 * 
	 * @param buffer the buffer's number, from 1
	 */
	public static void loadBuffer(RunPropertiesPanel panel, int buffer) throws IOException {
		panel.populateFields(readBuffer(buffer));
	}

	/**
	 * Reads every run buffer from the server again.
	 */
	public void refresh() throws IOException {
		int count = readBufferCount();
		ArrayList<SansScan> read = new ArrayList<SansScan>();
		for (int buffer = 1; buffer <= count; buffer++) {
			read.add(readBuffer(buffer));
		}
		scans = read;
		fireTableDataChanged();
	}

	/**
	 * Shows a run properties panel holding the buffer of the given row.
	 */
	public void openBuffer(int row, RunPropertiesPanel panel) {
		SansPanelController.getReference().showPanel(panel);
		panel.populateFields(scans.get(row));
	}

	/**
	 * @return the buffer shown in the given row
	 */
	public SansScan getScan(int row) {
		return scans.get(row);
	}

	@Override
	public int getRowCount() {
		return scans.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		SansScan scan = scans.get(row);
		switch (column) {
		case 0:
			return scan.getName();
		case 1:
			return scan.getComments();
		case 2:
			return scan.getPrefix();
		case 3:
			return scan.getBaseCount();
		default:
			return scan.getPrefactor();
		}
	}
}
