/*
 * Handles the "Add Hint" item of a SansDevicePopupMenu. It asks for text in an OK/Cancel dialog,
 * and when the input is confirmed and not empty it stores that text as the help hint of the
 * SansButton the menu was opened on. It then reloads that button's tooltip.
 */
package ice.gui.panel.sans.controls.basic;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class SansDevicePopupMenuAction extends AbstractAction {

	public SansDevicePopupMenuAction(String name) {
		super(name);
	}

	private static final long serialVersionUID = -8841991035467587815L;

	@Override
	public void actionPerformed(ActionEvent e) {
		
		String command = e.getActionCommand();
		
		if(command.equals(SansDevicePopupMenu.MENU_ACTION_ADD_HINT)) {
			Object source = e.getSource();
			
			//is this the menu item
			if(source instanceof JMenuItem) {
				// Only items placed directly in a SansDevicePopupMenu are handled, because its
				// invoker leads back to the button.
				Component menu = ((JMenuItem) source).getParent();

				if(menu instanceof SansDevicePopupMenu) {
				
					// The item's command gives the dialog title and prompt, for example "Please
					// Add Hint".
					String action = ((JMenuItem) source).getActionCommand();

					JTextField tf = new JTextField();
					Object[] msg = {"Please " + action, tf};

					int result = JOptionPane.showConfirmDialog(null, msg, action,
							JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE);
					if(result == JOptionPane.OK_OPTION) {
						String input = tf.getText();
				
						if(!input.equals("")) {
						
							Component button = ((SansDevicePopupMenu)menu).getInvoker();
							// The hint is written before it is read back so the new text becomes
							// the tooltip at once.
							if(button instanceof SansButton) {
								((SansButton)button).writeKeysToHelpPreferenceFile(input);
					
								//reload all the keys after the help text is added.
								((SansButton) button).readButtonHintsFromPreferenceFile();
							}
						
						}
					}
				} //if(menu ... 
			} // if(source ...
				
		}
		
	}

}
