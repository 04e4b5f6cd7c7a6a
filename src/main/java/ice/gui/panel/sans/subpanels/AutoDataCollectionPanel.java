/*
 * Shows the server's run buffers in a single-selection table backed by SansTableModel, and hands
 * the chosen row to the model's openBuffer along with one RunPropertiesPanel made in init and
 * reused for every buffer. restoreDefaults rereads the buffers and puts the selection back on the
 * same row, clamped to the new table size. The back button returns to the start panel.
 */
package ice.gui.panel.sans.subpanels;

import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.controls.SansButtonPanelControl;
import ice.gui.panel.sans.subpanels.autodata.RunPropertiesPanel;
import ice.gui.panel.sans.subpanels.autodata.SansTableModel;
import ice.swing.buttons.KeyResponseButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

/**
 * Lists the server's run buffers. Enter or a double click opens the chosen buffer in the run
 * properties panel.
 */
public class AutoDataCollectionPanel extends SansIcePanel {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger("ErrorLogger.AutoDataCollectionPanel");

	public static final String title = "AUTO DATA COLLECTION";
	private static final String back = "F20: Previous Menu";

	private SansTableModel tableModel;
	private JTable bufferTable;
	private RunPropertiesPanel runPropertiesPanel;
	private SansButtonPanelControl buttonPanel;
	private KeyResponseButton backBtn;

	public AutoDataCollectionPanel() throws IcePanelException {
		super(title, title);
	}

	@Override
	protected void init() {
		initSansIcePanel();

		tableModel = new SansTableModel();
		bufferTable = new JTable(tableModel);
		bufferTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Enter opens the buffer instead of moving to the next row.
		bufferTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "open");
		// The "open" key bound above resolves to this action, which opens the selected row.
		bufferTable.getActionMap().put("open", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				openSelectedBuffer();
			}
		});
		bufferTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// Only a double click opens a buffer; a single click just selects the row.
				if (event.getClickCount() == 2) {
					openSelectedBuffer();
				}
			}
		});

		// If the run properties panel cannot be built, the error is logged and the field stays
		// null; openSelectedBuffer then does nothing.
		try {
			runPropertiesPanel = new RunPropertiesPanel();
		} catch (IcePanelException e) {
			logger.error("Cannot create the run properties panel", e);
		}

		// A plain SansButtonPanelControl with the back button added directly, rather than a
		// subclass with its own init.
		buttonPanel = new SansButtonPanelControl(this);
		backBtn = new KeyResponseButton(back, back, 120);
		backBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				SansPanelController.getReference().showStartupPanel();
			}
		});
		buttonPanel.addToClearsErrors(backBtn);
		buttonPanel.add(backBtn);
	}

	@Override
	protected void buildGUI() {
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// y counts rows, so the title, error line, table, buttons and help line each go one row
		// below the last.
		int y = 0;

		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.insets = new Insets(10, 0, 10, 0);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = y++;
		add(titleLbl, gridBagConstraints);

		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridy = y++;
		add(errorPanel, gridBagConstraints);

		JScrollPane scrollPane = new JScrollPane(bufferTable);
		scrollPane.setPreferredSize(new Dimension(600, 300));
		// The table keeps its 600 by 300 preferred size instead of stretching across the row; fill
		// goes back to HORIZONTAL for the help line.
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridy = y++;
		add(scrollPane, gridBagConstraints);

		gridBagConstraints.gridy = y++;
		add(buttonPanel, gridBagConstraints);

		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridy = y++;
		add(helpPanel, gridBagConstraints);

		buttonPanel.writeKeysToHelpPreferenceFile(this);
		buttonPanel.readButtonHintsFromPreferenceFile();
	}

	/**
	 * Reads the run buffers from the server again, keeping the selected row.
	 */
	@Override
	public void restoreDefaults() {
		// Read before the refresh so the same row can be chosen again afterwards.
		int selected = bufferTable.getSelectedRow();
		super.restoreDefaults();
		try {
			tableModel.refresh();
		} catch (IOException e) {
			logger.error("Cannot read the run buffers", e);
			setErrorText("Cannot read the run buffers: " + e.getMessage());
		}
		// Example: with row 7 selected and 5 rows after refreshing, min(7, 4) selects row 4; with
		// nothing selected, max(0, -1) selects row 0. An empty table is left with no selection.
		if (tableModel.getRowCount() > 0) {
			selected = Math.max(0, Math.min(selected, tableModel.getRowCount() - 1));
			bufferTable.setRowSelectionInterval(selected, selected);
		}
	}

	private void openSelectedBuffer() {
		int row = bufferTable.getSelectedRow();
		// Nothing happens when no row is selected (-1) or the run properties panel could not be
		// made.
		if (row >= 0 && runPropertiesPanel != null) {
			tableModel.openBuffer(row, runPropertiesPanel);
		}
	}

	/**
	 * This panel shows no device.
	 */
	@Override
	public void updateDeviceControls() {
	}

	/**
	 * Request the focus in the Ice Panel.
	 */
	@Override
	public boolean requestFocusInIceWindow() {
		// Focus goes to the table, so Enter and the arrow keys act on the buffer list.
		return bufferTable.requestFocusInWindow();
	}
}
