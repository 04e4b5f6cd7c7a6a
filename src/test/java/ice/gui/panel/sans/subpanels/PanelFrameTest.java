/*
 * Checks the frame around SansPanelController. showPanels starts StandInServer and, when the
 * shared controller is not in a window yet, puts it in a new visible JFrame so key bindings and
 * popups work in a showing hierarchy. Key presses go through SwingUtilities.processKeyBindings;
 * the init-failure test builds a second controller by reflection while a broken device is in the
 * device list; the hint test opens the Update button's popup, answers its input dialog from a
 * Timer, and checks the tooltip and the saved help file.
 */
package ice.gui.panel.sans.subpanels;

import static ice.SwingTests.findAll;
import static ice.SwingTests.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ice.Controller;
import ice.Global;
import ice.IcePanelManager;
import ice.StandInServer;
import ice.data.InstalledDevice;
import ice.event.IceClientErrorEvent;
import ice.event.IceClientErrorListener;
import ice.gui.panel.sans.controls.basic.SansButton;
import ice.gui.panel.sans.controls.basic.SansDevicePopupMenu;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The panel frame: Manual Operations navigation by key, a panel failing while it is built, and a
 * hint added with the Update button's popup.
 */
public class PanelFrameTest {

	/**
	 * The shared controller from SansPanelController.getReference, used by every test in the
	 * class.
	 */
	private static SansPanelController controller;

	@BeforeClass
	public static void showPanels() throws Throwable {
		StandInServer.start();
		onEdt(() -> {
			controller = SansPanelController.getReference();
			// The controller may already sit in a window from another test class in this JVM;
			// adding it to a new frame would take it out of that one.
			if (controller.getTopLevelAncestor() == null) {
				JFrame frame = new JFrame();
				frame.add(controller);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

	@Test
	public void enterOpensTheChosenPanelAndF20GoesBack() throws Throwable {
		onEdt(() -> {
			controller.showManualOperationsPanel();
			ManualOperationsPanel manual = (ManualOperationsPanel) controller.getComponentShowing();
			JList<?> list = findAll(manual, JList.class).get(0);
			list.setSelectedValue(ManualOperationsPanel.DeviceOptions.COLLIMATION.getValue(), false);
			// Enter with the list as source goes through the list's key bindings and must show the
			// collimation panel.
			press(list, KeyEvent.VK_ENTER);
			Component shown = controller.getComponentShowing();
			assertTrue(shown instanceof CollimationPanel);

			// F20 pressed in the shown panel returns to Manual Operations.
			press((Container) shown, KeyEvent.VK_F20);
			assertTrue(controller.getComponentShowing() instanceof ManualOperationsPanel);
		});
	}

	@Test
	public void panelFailingInInitReachesTheClientErrorListeners() throws Throwable {
		List<IceClientErrorEvent> errors = new ArrayList<IceClientErrorEvent>();
		IceClientErrorListener listener = errors::add;
		// A guide table without extra properties: the collimation panel fails reading its APERT.
		InstalledDevice broken = new InstalledDevice(CollimationPanel.collimation, "-", "0");
		onEdt(() -> {
			IcePanelManager.getReference().addIceClientErrorListener(listener);
			// The broken device is taken out again in finally, together with the listener, so
			// other tests see the list as before.
			Controller.getReference().getDeviceList().add(0, broken);
			try {
				// A fresh controller is built through the declared no-argument constructor instead
				// of the shared getReference instance.
				Constructor<SansPanelController> make = SansPanelController.class.getDeclaredConstructor();
				make.setAccessible(true);
				make.newInstance();
			} catch (InvocationTargetException e) {
				// The controller then registers the panels that were never made.
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			} finally {
				Controller.getReference().getDeviceList().remove(broken);
				IcePanelManager.getReference().removeIceClientErrorListener(listener);
			}
		});
		// Only errors whose source is the controller count; exactly one must remain, naming
		// NullPointerException.
		errors.removeIf(event -> !(event.getSource() instanceof SansPanelController));
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).getMessage().contains("NullPointerException"));
	}

	@Test
	public void hintAddedWithThePopupBecomesTheTooltip() throws Throwable {
		String hint = "Moves the flipper to the chosen state";
		SansButton[] update = new SansButton[1];
		onEdt(() -> {
			controller.showFlipperPanel();
			FlipperPanel flipper = (FlipperPanel) controller.getComponentShowing();
			SansDeviceWithPropertiesControl control = findAll(flipper, SansDeviceWithPropertiesControl.class).get(0);
			update[0] = findAll(control, SansButton.class).get(0);
			// A right-button press flagged as popup trigger is what makes the Update button open
			// its device popup.
			update[0].dispatchEvent(new MouseEvent(update[0], MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			// The open popup is the first element of the menu selection path.
			SansDevicePopupMenu popup = (SansDevicePopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			JMenuItem addHint = (JMenuItem) popup.getComponent(0);
			assertEquals(SansDevicePopupMenu.MENU_ACTION_ADD_HINT, addHint.getActionCommand());
			// The popup is hidden and the item clicked directly.
			popup.setVisible(false);

			// The add-hint item shows a modal input dialog, so doClick blocks; this Timer fires on
			// the event thread inside that modal loop every 100 ms, fills the first text field,
			// presses OK and stops itself.
			Timer typist = new Timer(100, event -> {
				for (Window window : Window.getWindows()) {
					List<JOptionPane> panes = findAll(window, JOptionPane.class);
					if (window.isShowing() && !panes.isEmpty()) {
						findAll(panes.get(0), JTextField.class).get(0).setText(hint);
						panes.get(0).setValue(JOptionPane.OK_OPTION);
						((Timer) event.getSource()).stop();
					}
				}
			});
			typist.start();
			addHint.doClick();
			assertEquals(hint, update[0].getToolTipText());

			// Clearing the tooltip and reloading from the help preference file shows the hint was
			// stored, not only set on the button.
			update[0].setToolTipText(null);
			flipper.readControlKeysFromHelpPreferenceFile(flipper);
			assertEquals(hint, update[0].getToolTipText());
		});
		// The help file is read as Properties after the event-thread work; some value must equal
		// the hint.
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(Global.getHelpFile())) {
			saved.load(in);
		}
		assertTrue(saved.containsValue(hint));
	}

	/**
	 * Sends a KEY_PRESSED without modifiers straight to key-binding processing, so the source does
	 * not need the keyboard focus.
	 */
	private static void press(Container source, int key) {
		SwingUtilities.processKeyBindings(new KeyEvent(source, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
				key, KeyEvent.CHAR_UNDEFINED));
	}
}
