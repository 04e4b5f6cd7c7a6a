/*
 * Exercises the report-bug dialog end to end against a real SMTP receiver. setUp starts
 * StandInServer, reserves a free loopback port, points the ice.smtp.host and ice.smtp.port
 * properties at it, starts GreenMail there, and builds the dialog on the event thread. Each test
 * fills fields found by their localized names, presses Submit, and checks either the mail
 * GreenMail received or the modal error pane. tearDown cancels the dialog if it is still
 * displayable and stops GreenMail.
 */
package ice.gui.core.reportBugDialog;

import static ice.SwingTests.findAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ice.StandInServer;
import ice.util.I18N;

import java.awt.Window;
import java.net.ServerSocket;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Drives the report-bug dialog as the program does (getInstance, fill the fields, press Submit)
 * against a GreenMail SMTP server on a free loopback port.
 */
public class ReportBugDialogTest {
	/**
	 * Prefix of the I18N keys; text and button append a label or title key to it, e.g. KEY +
	 * "submitButton.title".
	 */
	private static final String KEY = "ice.gui.core.reportBugDialog.controlsPanel.";

	private GreenMail greenMail;
	private JFrame frame;
	private ReportBugDialog dialog;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		int port;
		// Port 0 lets the system choose a free port. The socket is closed at once so GreenMail can
		// bind the same number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Set before the dialog is created below, so mail sent from it goes to the GreenMail port
		// chosen above.
		System.setProperty("ice.smtp.host", "127.0.0.1");
		System.setProperty("ice.smtp.port", Integer.toString(port));
		greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		// invokeAndWait ensures frame and dialog are assigned before any test body runs.
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			dialog = ReportBugDialog.getInstance(frame);
		});
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// A dialog that a successful submit already closed is no longer displayable, so Cancel
			// is clicked only when a test left it open.
			if (dialog.isDisplayable())
				button("cancelButton.title").doClick();
			frame.dispose();
		});
		greenMail.stop();
	}

	@Test
	public void filledFormIsMailedAndDialogCloses() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			text("headlineLabel.title").setText("Guide table stuck");
			text("submitterEmailLabel.title").setText("tester@localhost");
			// Selects only the radio button labelled "Enhancement" and clears the others, which
			// the body reports as "Enhancement (1) or bug (0): 1".
			for (JRadioButton radio : findAll(dialog, JRadioButton.class))
				radio.setSelected(radio.getText().equals("Enhancement"));
			// Only the affected instrument is chosen here; the expected "Observed on: SANS NG3" is
			// not set by this test.
			findAll(dialog, InstrumentComboBox.class).get(0).setSelectedItem("NG7");
			text("descriptionLabel.title").setText("It stops at 3 cm.");
			button("submitButton.title").doClick();
		});

		// Waits up to 5000 ms for one message to reach GreenMail.
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		MimeMessage[] messages = greenMail.getReceivedMessages();
		assertEquals(1, messages.length);
		assertEquals("bugs@localhost", messages[0].getAllRecipients()[0].toString());
		// SMTP carries CRLF line ends, so they are turned into \n before the contains checks
		// below.
		String body = ((String) messages[0].getContent()).replace("\r\n", "\n");
		assertTrue(body, body.contains("Headline: Guide table stuck\n"));
		assertTrue(body, body.contains("Submitted by: tester@localhost\n"));
		assertTrue(body, body.contains("Observed on: SANS NG3\n"));
		assertTrue(body, body.contains("Instrument affected: SANS NG7\n"));
		assertTrue(body, body.contains("Enhancement (1) or bug (0): 1\n"));
		assertTrue(body, body.contains("Description:\nIt stops at 3 cm."));
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void reportThatCannotBeMailedStaysInTheDialog() throws Exception {
		// With GreenMail stopped before Submit, sending fails and the dialog has to show an error.
		greenMail.stop();
		SwingUtilities.invokeAndWait(() -> {
			text("headlineLabel.title").setText("Guide table stuck");
			text("submitterEmailLabel.title").setText("tester@localhost");
			text("descriptionLabel.title").setText("It stops at 3 cm.");
		});
		// invokeLater, not invokeAndWait: the error pane is modal and would block this thread
		// until closed, so the test thread finds and closes it instead.
		SwingUtilities.invokeLater(() -> button("submitButton.title").doClick());
		JOptionPane pane = waitForErrorPane();
		// Setting the pane's value closes the modal dialog, letting the Submit click on the event
		// thread return.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		// An empty task run and waited for, so the rest of the Submit handling has finished before
		// the assertions read the dialog.
		SwingUtilities.invokeAndWait(() -> { });

		assertTrue(dialog.isDisplayable());
		// The typed text must survive the failed send.
		assertEquals("Guide table stuck", text("headlineLabel.title").getText());
	}

	@Test
	public void emptyHeadlineSendsNothingAndNamesTheField() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			text("submitterEmailLabel.title").setText("tester@localhost");
			text("descriptionLabel.title").setText("Something");
		});
		// The error dialog is modal: press Submit later on the event thread and close the dialog
		// from here.
		SwingUtilities.invokeLater(() -> button("submitButton.title").doClick());
		JOptionPane pane = waitForErrorPane();
		String message = String.valueOf(pane.getMessage());
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		SwingUtilities.invokeAndWait(() -> { });

		// The message names the empty field by its localized label, in double quotes.
		assertTrue(message, message.contains("\"" + I18N.getString(KEY + "headlineLabel.title") + "\""));
		assertEquals(0, greenMail.getReceivedMessages().length);
		assertTrue(dialog.isDisplayable());
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about 5 s), for a showing JDialog other than the report
	 * dialog that contains a JOptionPane; otherwise fails the test.
	 */
	private JOptionPane waitForErrorPane() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window != dialog && window instanceof JDialog && window.isShowing()) {
					List<JOptionPane> panes = findAll((JDialog) window, JOptionPane.class);
					if (!panes.isEmpty())
						return panes.get(0);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no error dialog shown");
	}

	/**
	 * Matches fields by component name equal to the localized label text, not by their labels;
	 * fails the test when none matches.
	 */
	private JTextComponent text(String labelKey) {
		String name = I18N.getString(KEY + labelKey);
		for (JTextComponent field : findAll(dialog, JTextComponent.class))
			if (name.equals(field.getName()))
				return field;
		throw new AssertionError("no field " + name);
	}

	/**
	 * Matches by the button's visible text equal to the localized title.
	 */
	private JButton button(String titleKey) {
		String title = I18N.getString(KEY + titleKey);
		for (JButton button : findAll(dialog, JButton.class))
			if (title.equals(button.getText()))
				return button;
		throw new AssertionError("no button " + title);
	}
}
