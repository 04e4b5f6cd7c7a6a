package ice.gui.panel.sans.subpanels;

import ice.exceptions.IcePanelException;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * The start panel: lists the single run, the automatic data collection and the manual operations,
 * and shows the chosen one on Enter or a double click.
 */
public class MainMenuPanel extends SansIcePanel
{
    private static final long serialVersionUID = -2259157027135868471L;

    public static final String mainMenu = "Main Menu";
    public static final String singleRun = "Single Run";
    public static final String autoDataCollection = "Auto Data Collection";
    public static final String manualOperations = "Manual Operations";

    private JList<String> menuList;

    public MainMenuPanel() throws IcePanelException
    {
        super(mainMenu, mainMenu);
    }

    /**
     * buildGUI uses the list, so it is made here.
     */
    protected void init()
    {
        menuList = new JList<String>(new String[] { singleRun, autoDataCollection, manualOperations });
        initSansIcePanel();
    }

    protected void buildGUI()
    {
        // Enter shows the selected panel whenever this panel is showing in the focused window.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "show");
        getActionMap().put("show", new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent event)
            {
                showSelectedPanel();
            }
        });

        menuList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        menuList.setSelectedIndex(0);
        menuList.setPreferredSize(new Dimension(300, 100));
        menuList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                if (evt.getClickCount() == 2)
                {
                    showSelectedPanel();
                }
            }
        });

        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets(10, 0, 10, 0);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(titleLbl, gridBagConstraints);

        gridBagConstraints.insets = new Insets(20, 0, 20, 0);
        gridBagConstraints.gridy = 1;
        add(menuList, gridBagConstraints);

        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridy = 2;
        add(helpPanel, gridBagConstraints);

        writeKeysToHelpPreferenceFile();
        readControlKeysFromHelpPreferenceFile(this);
    }

    /**
     * Shows the panel that the selected entry names.
     */
    private void showSelectedPanel()
    {
        SansPanelController controller = SansPanelController.getReference();
        String selection = menuList.getSelectedValue();
        if (singleRun.equals(selection))
        {
            controller.showSingleRunPanel();
        }
        else if (autoDataCollection.equals(selection))
        {
            controller.showAutoDataCollectionPanel();
        }
        else if (manualOperations.equals(selection))
        {
            controller.showManualOperationsPanel();
        }
    }

    /**
     * This panel shows no device.
     */
    public void updateDeviceControls()
    {
    }

    /**
     * Request the focus in the Ice Panel.
     */
    public boolean requestFocusInIceWindow()
    {
        return menuList.requestFocusInWindow();
    }

    /**
     * No panel can be chosen while the panel is locked.
     */
    protected void updateLockState()
    {
        super.updateLockState();
        menuList.setEnabled(!isLocked());
    }
}
