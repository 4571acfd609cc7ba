/*
 * A modal dialog where the user picks what an overlay graph should show and over which dates:
 * sensor names, power-unit plugs and manual water parameters are added to one selection list. The
 * combo boxes are filled through AquatronicaInterface when the dialog is built. OK copies the
 * selection list into mSelections, reads the date range from the DateForGraph panel and disposes
 * the dialog, so the caller reads getSelections, getFrom and getTo once its setVisible call
 * returns. Named presets can also be saved, deleted, and reloaded into the selection list; plugs
 * are stored by ID and shown by name.
 */
package za.co.quanovex.aquatronica;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.za.quanovex.javaconfig.utils.Utils;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.helpers.BugManager;
import za.co.quanovex.aquatronica.panels.DateForGraph;

public class OverlayGraphForm extends JDialog {

    /**
     * Raw list filled only by the OK handler, in display order, with a mix of String sensor names,
     * PowerUnitPlug and WaterParameterData entries; it stays empty after Cancel or closing the
     * window.
     */
    private List mSelections;
    private Configuration mConfiguration;
    /**
     * mFrom and mTo stay null unless OK was pressed.
     */
    private Date mFrom;
    private Date mTo;

    public OverlayGraphForm(Frame owner, Configuration pConfiguration) {
        super(owner);
        // Must run first because it creates every combo box and list used below; it reads
        // pConfiguration directly since mConfiguration is not yet assigned at this point.
        initComponents(pConfiguration);
        mConfiguration = pConfiguration;
        mSelections = new ArrayList();
        // Fills the plug combo for the initially selected power unit. No item event fires for that
        // first selection, because the listener is attached after the combo already holds its
        // items. This call must come after mConfiguration is set, since the handler reads it.
        comboBoxPowerUnitItemStateChanged(null);
        DefaultListModel vModelList = (DefaultListModel) mListPresets.getModel();
        vModelList.clear();
        // Each preset is shown in the list by its toString, which returns the preset name.
        List<OverlayGraphPreset> vPresets = new AquatronicaInterface(mConfiguration).getOverlayGraphPresets();
        for (OverlayGraphPreset vPreset : vPresets) {
            vModelList.addElement(vPreset);
        }
        // Enter fires OK. The preset name field has no action listener of its own, so in Swing
        // pressing Enter there also triggers OK rather than saving a preset.
        getRootPane().setDefaultButton(mOkButton);
    }

    /**
     * Copies every entry of the selection list, in order, into mSelections, then captures the
     * dates. It appends rather than replaces, but dispose follows straight after, so the caller
     * sees the list filled once.
     */
    private void okButtonActionPerformed(ActionEvent e) {
        DefaultListModel vListModel = (DefaultListModel) mListSelections.getModel();
        for (int i = 0; i < vListModel.getSize(); i++) {
            mSelections.add(vListModel.getElementAt(i));
        }
        // Get the start and end dates
        mFrom = mDateForGraph1.getFromDate();
        mTo = mDateForGraph1.getToDate();
        // Disposing a modal dialog returns control to the caller's setVisible call, which can then
        // read the getters.
        this.dispose();
    }

    /**
     * Leaves mSelections empty and both dates null. After Cancel, getSelections therefore returns
     * an empty list and getFrom and getTo return null.
     */
    private void cancelButtonActionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * Rebuilds the plug combo from the plug names of the selected power unit. The event is
     * ignored, and Swing sends both a DESELECTED and a SELECTED event per change, so the list is
     * rebuilt twice with the same result.
     */
    private void comboBoxPowerUnitItemStateChanged(ItemEvent e) {
        DefaultComboBoxModel vModel = (DefaultComboBoxModel) mComboBoxPlug.getModel();
        // Emptied first so that plugs of the previously selected power unit do not remain.
        vModel.removeAllElements();
        List<String> vPlugNames = new AquatronicaInterface(mConfiguration).getPlugNames(mComboBoxPowerUnit.getSelectedItem().toString());
        for (String vPlugName : vPlugNames) {
            vModel.addElement(vPlugName);
        }
    }

    /**
     * This is the from date that was selected for the graph
     */
    public Date getFrom() {
        return mFrom;
    }

    /**
     * This is the to date that was selected for the graph
     */
    public Date getTo() {
        return mTo;
    }

    private void buttonRemoveActionPerformed(ActionEvent e) {
        // The index is -1 when nothing is selected. The list is in single-selection mode, so at
        // most one entry is removed.
        if (mListSelections.getSelectedIndex() >= 0) {
            ((DefaultListModel) mListSelections.getModel()).removeElementAt(mListSelections.getSelectedIndex());
        }
    }

    public List getSelections() {
        return mSelections;
    }

    /**
     * Adds the combo item itself. The save handler classifies entries by instanceof String, so
     * sensor entries are the only strings in the list. Duplicates are not checked: adding the same
     * sensor twice lists it twice.
     */
    private void buttonAddSensorActionPerformed(ActionEvent e) {
        DefaultListModel vListModel = (DefaultListModel) mListSelections.getModel();
        vListModel.addElement(mComboBoxSensors.getSelectedItem());
    }

    /**
     * The plug is held by power unit name and plug name only; these are resolved to numeric IDs
     * only when a preset is saved.
     */
    private void buttonAddPlugActionPerformed(ActionEvent e) {
        DefaultListModel vListModel = (DefaultListModel) mListSelections.getModel();
        vListModel.addElement(new PowerUnitPlug(mComboBoxPowerUnit.getSelectedItem().toString(), 
                                                mComboBoxPlug.getSelectedItem().toString()));
    }

    /**
     * Validates the name, rejects duplicates, converts the selection list into an
     * OverlayGraphPreset, passes it to saveOverlayGraphPreset and appends it to the preset list.
     * Every failure goes to BugManager instead of propagating out of the button handler.
     */
    private void buttonSavePresetActionPerformed(ActionEvent e) {
        try {
            if (!Utils.isEmptyString(mTextFieldPresetName.getText())) {
                DefaultListModel vModelList = (DefaultListModel) mListPresets.getModel();
                boolean vDupFound = false;
                for (int i = 0; i < vModelList.getSize(); i++) {
                    // The comparison ignores case, so "Reef" clashes with an existing "REEF".
                    // Nothing is trimmed, so "Reef " counts as a different name.
                    if (((OverlayGraphPreset) vModelList.get(i)).getName().toUpperCase().equals(mTextFieldPresetName.getText().toUpperCase())) {
                        vDupFound = true;
                        break;
                    }
                }
                if (vDupFound) {
                    JOptionPane.showMessageDialog(this, "This preset name is already used.");
                    return;
                }
                // At least one entry of any kind is required, otherwise the user gets a message
                // and nothing is saved.
                if (mListSelections.getModel().getSize() > 0) {
                    AquatronicaInterface vAquatronicaInterface = new AquatronicaInterface(mConfiguration);
                    // The name-only constructor gives the preset ID -1, so isNew is true when it
                    // is passed to save.
                    OverlayGraphPreset vPreset = new OverlayGraphPreset(mTextFieldPresetName.getText());
                    DefaultListModel vSelectedList = (DefaultListModel) mListSelections.getModel();
                    for (int i = 0; i < vSelectedList.getSize(); i++) {
                        Object vEntry = vSelectedList.get(i);
                        // Each entry is sorted by its runtime type into one of the preset's three
                        // lists; an entry of any other type is skipped.
                        if (vEntry instanceof String) {
                            vPreset.getSensorNames().add((String)vEntry);
                        }
                        else if (vEntry instanceof PowerUnitPlug) {
                            // The plug ID lookup needs the power unit's ID, so the unit name is
                            // resolved first.
                            int vPowerUnitID = vAquatronicaInterface.getPowerUnitID(((PowerUnitPlug)vEntry).getPowerUnitName());
                            int vPlugID = vAquatronicaInterface.getPlugID(vPowerUnitID, ((PowerUnitPlug)vEntry).getPlugName());
                            vPreset.getPlugs().add(new Plug(vPowerUnitID, vPlugID));
                        }
                        else if (vEntry instanceof WaterParameterData) {
                            vPreset.getWaterParameters().add((WaterParameterData)vEntry);
                        }
                    }
                    // Saving comes before the list update. If it throws, the catch skips both
                    // adding the preset to the list and clearing the name field.
                    vAquatronicaInterface.saveOverlayGraphPreset(vPreset);
                    // The same instance passed to save is listed here, and the remove handler
                    // later deletes by this object's getID.
                    vModelList.addElement(vPreset);
                    mTextFieldPresetName.setText("");
                }
                else {
                    JOptionPane.showMessageDialog(this, "A preset can only be saved when one or more sensors or plugs or manual water parameters have been selected.");
                }
            }
            else {
                JOptionPane.showMessageDialog(this, "The preset name must be specified");
            }
        }
        catch (Exception exc) {
            BugManager.handleError(exc);
        }
    }

    private void buttonRemovePresetActionPerformed(ActionEvent e) {
        try {
            // -1 means no preset is selected.
            if (mListPresets.getSelectedIndex() < 0) {
                JOptionPane.showMessageDialog(this, "First select an entry from the Preset list below to delete");
            }
            else {
                DefaultListModel vModelList = (DefaultListModel) mListPresets.getModel();
                // Deleted through the stored ID before it is removed from the model. If the delete
                // throws, the entry stays in the list.
                new AquatronicaInterface(mConfiguration).deleteOverlayGraphPreset(((OverlayGraphPreset) vModelList.get(mListPresets.getSelectedIndex())).getID());
                // Removing the selected element changes the list selection and calls
                // listPresetsValueChanged. Its check for a negative index covers the case where
                // nothing remains selected.
                vModelList.remove(mListPresets.getSelectedIndex());
            }
        }
        catch (Exception exc) {
            BugManager.handleError(exc);
        }
    }

    /**
     * Replaces the selection list with the chosen preset's contents. The selection events are not
     * filtered by getValueIsAdjusting, so one click may rebuild the list more than once, each time
     * with the same result.
     */
    private void listPresetsValueChanged(ListSelectionEvent e) {
        try {
            if (mListPresets.getSelectedIndex() >= 0) {
                DefaultListModel vModelList = (DefaultListModel) mListPresets.getModel();
                OverlayGraphPreset vPreset = (OverlayGraphPreset)vModelList.get(mListPresets.getSelectedIndex());
                DefaultListModel vSelectModel = (DefaultListModel) mListSelections.getModel();
                // Any entries added but not saved are discarded here.
                vSelectModel.clear();
                // Entries reload grouped as sensors, then plugs, then water parameters, whatever
                // their order at save time. For example, a preset saved from [plug A, sensor B]
                // reloads as [sensor B, plug A].
                for (String vSensorName : vPreset.getSensorNames()) {
                    vSelectModel.addElement(vSensorName);
                }
                AquatronicaInterface vAquatronicaInterface = new AquatronicaInterface(mConfiguration);
                for (Plug vPlug : vPreset.getPlugs()) {
                    // Turns the stored IDs back into names for display, the reverse of the lookup
                    // in the save handler.
                    String vPowerUnitName = vAquatronicaInterface.getPowerUnitName(vPlug.getPowerUnitID());
                    String vPlugName = vAquatronicaInterface.getPlugName(vPlug.getPowerUnitID(), vPlug.getPlugID());
                    vSelectModel.addElement(new PowerUnitPlug(vPowerUnitName, vPlugName));
                }
                for (WaterParameterData vParam : vPreset.getWaterParameters()) {
                    vSelectModel.addElement(vParam);
                }
            }
        }
        catch (Exception exc) {
            BugManager.handleError(exc);
        }
    }

    /**
     * The casts rely on the combos holding WaterParameterType and Tank items, which holds because
     * they are built from getWaterParameterTypesEnabled and getTanks.
     */
    private void buttonAddWaterParameterActionPerformed(ActionEvent e) {
        DefaultListModel vListModel = (DefaultListModel) mListSelections.getModel();
        vListModel.addElement(new WaterParameterData((Configuration.WaterParameters.WaterParameterType) mComboBoxWaterParameters.getSelectedItem(),
                                                     (Tank) mComboBoxTank.getSelectedItem()));
    }

    /**
     * Builds and lays out every component and wires each listener to the handlers above. It reads
     * pConfiguration because mConfiguration is still null while this runs.
     */
    private void initComponents(Configuration pConfiguration) {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        mDialogPane = new JPanel();
        mContentPanel = new JPanel();
        mSeparator1 = compFactory.createSeparator("Select a sensor");
        mLabel1 = new JLabel();
        // Sensor, power unit, water parameter and tank items are fixed when the dialog is built;
        // only the plug combo is refilled later.
        mComboBoxSensors = new JComboBox(new AquatronicaInterface(pConfiguration).getSensorNames().toArray());
        mButtonAddSensor = new JButton();
        mButtonRemove = new JButton();
        mScrollPane1 = new JScrollPane();
        mListSelections = new JList(new DefaultListModel());
        mSeparator2 = compFactory.createSeparator("Select a plug");
        mLabel2 = new JLabel();
        mComboBoxPowerUnit = new JComboBox(new AquatronicaInterface(pConfiguration).getPowerUnitNames().toArray());
        mLabel3 = new JLabel();
        // Starts empty; the constructor fills it for the first power unit.
        mComboBoxPlug = new JComboBox();
        mButtonAddPlug = new JButton();
        mSeparator4 = compFactory.createSeparator("Select a manual water parameter");
        mLabel5 = new JLabel();
        mComboBoxWaterParameters = new JComboBox(pConfiguration.getWaterParameters().getWaterParameterTypesEnabled().toArray());
        mLabel6 = new JLabel();
        mComboBoxTank = new JComboBox(new AquatronicaInterface(pConfiguration).getTanks().toArray());
        mButtonAddWaterParameter = new JButton();
        mDateForGraph1 = new DateForGraph();
        mPanel1 = new JPanel();
        mSeparator3 = compFactory.createSeparator("Presets");
        mLabel4 = new JLabel();
        mTextFieldPresetName = new JTextField();
        mButtonSavePreset = new JButton();
        mButtonRemovePreset = new JButton();
        mScrollPane2 = new JScrollPane();
        mListPresets = new JList(new DefaultListModel());
        mButtonBar = new JPanel();
        mOkButton = new JButton();
        mCancelButton = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Modal, so the caller's setVisible blocks until OK or Cancel disposes the dialog.
        setModal(true);
        setTitle("Overlay Graph Selectors");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== mDialogPane ========
        {
            mDialogPane.setBorder(Borders.DIALOG_BORDER);
            mDialogPane.setLayout(new BorderLayout());

            //======== mContentPanel ========
            {
                mContentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                // Eleven columns alternate content and gaps. Column 1 holds labels (weight 0.5),
                // columns 3 and 5 hold combos and add buttons (0.25 each), and column 7 grows from
                // at least 80dlu. Odd rows hold components, and the last row (17) takes all spare
                // height.
                mContentPanel.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.RIGHT, Sizes.DEFAULT, 0.5),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.LEFT, Sizes.DEFAULT, 0.25),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.LEFT, Sizes.DEFAULT, 0.25),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec("max(default;80dlu):grow"),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.DEFAULT_COLSPEC
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.UNRELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.RELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0)
                    }));
                // Width 5 spans columns 1 to 5, covering the label, combo and button columns
                // together with their gaps.
                mContentPanel.add(mSeparator1, cc.xywh(1, 1, 5, 1));

                //---- mLabel1 ----
                mLabel1.setText("Sensor:");
                mLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel1, cc.xy(1, 3));
                mContentPanel.add(mComboBoxSensors, cc.xy(3, 3));

                //---- mButtonAddSensor ----
                mButtonAddSensor.setText("Add Sensor");
                mButtonAddSensor.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        buttonAddSensorActionPerformed(e);
                    }
                });
                mContentPanel.add(mButtonAddSensor, cc.xy(5, 3));

                //---- mButtonRemove ----
                mButtonRemove.setText("Remove From List");
                mButtonRemove.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        buttonRemoveActionPerformed(e);
                    }
                });
                // Centred across columns 7 to 11, directly above the selection list.
                mContentPanel.add(mButtonRemove, cc.xywh(7, 3, 5, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

                //---- mListSelections ----
                mListSelections.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                mScrollPane1.setViewportView(mListSelections);
                // Spans columns 7 to 11 and rows 5 through 15 (5 + 11 - 1), so the selection list
                // sits beside the plug and water parameter sections.
                mContentPanel.add(mScrollPane1, cc.xywh(7, 5, 5, 11));
                mContentPanel.add(mSeparator2, cc.xywh(1, 5, 5, 1));

                //---- mLabel2 ----
                mLabel2.setText("Power Unit:");
                mLabel2.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel2, cc.xy(1, 7));

                //---- mComboBoxPowerUnit ----
                mComboBoxPowerUnit.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        comboBoxPowerUnitItemStateChanged(e);
                    }
                });
                mContentPanel.add(mComboBoxPowerUnit, cc.xy(3, 7));

                //---- mLabel3 ----
                mLabel3.setText("Plug:");
                mLabel3.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel3, cc.xy(1, 9));
                mContentPanel.add(mComboBoxPlug, cc.xy(3, 9));

                //---- mButtonAddPlug ----
                mButtonAddPlug.setText("Add Plug");
                mButtonAddPlug.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        buttonAddPlugActionPerformed(e);
                    }
                });
                mContentPanel.add(mButtonAddPlug, cc.xy(5, 9));
                mContentPanel.add(mSeparator4, cc.xywh(1, 11, 5, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- mLabel5 ----
                mLabel5.setText("Select the water parameter:");
                mLabel5.setLabelFor(mComboBoxWaterParameters);
                mLabel5.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel5, cc.xy(1, 13));
                mContentPanel.add(mComboBoxWaterParameters, cc.xy(3, 13));

                //---- mLabel6 ----
                mLabel6.setText("Select the tank:");
                mLabel6.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel6, cc.xy(1, 15));
                mContentPanel.add(mComboBoxTank, cc.xy(3, 15));

                //---- mButtonAddWaterParameter ----
                mButtonAddWaterParameter.setText("Add Parameter");
                mButtonAddWaterParameter.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        buttonAddWaterParameterActionPerformed(e);
                    }
                });
                mContentPanel.add(mButtonAddWaterParameter, cc.xy(5, 15));
                // Row 17 is the growing row: the date panel sits on its left and the preset panel
                // on its right.
                mContentPanel.add(mDateForGraph1, cc.xywh(1, 17, 5, 1));

                //======== mPanel1 ========
                {
                    // Both content columns carry weight 1.0, so the save and remove buttons are
                    // each centred in an equal half.
                    mPanel1.setLayout(new FormLayout(
                        new ColumnSpec[] {
                            new ColumnSpec(ColumnSpec.CENTER, Sizes.DEFAULT, 1.0),
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec(ColumnSpec.CENTER, Sizes.DEFAULT, 1.0)
                        },
                        new RowSpec[] {
                            FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC,
                            FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC,
                            FormFactory.DEFAULT_ROWSPEC,
                            FormFactory.LINE_GAP_ROWSPEC,
                            new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0)
                        }));
                    mPanel1.add(mSeparator3, cc.xywh(1, 1, 3, 1));

                    //---- mLabel4 ----
                    mLabel4.setText("Preset Name:");
                    mLabel4.setFont(new Font("Helvetica", Font.BOLD, 11));
                    mPanel1.add(mLabel4, cc.xywh(1, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
                    mPanel1.add(mTextFieldPresetName, cc.xywh(3, 3, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                    //---- mButtonSavePreset ----
                    mButtonSavePreset.setText("Save Preset");
                    mButtonSavePreset.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            buttonSavePresetActionPerformed(e);
                        }
                    });
                    mPanel1.add(mButtonSavePreset, cc.xy(1, 5));

                    //---- mButtonRemovePreset ----
                    mButtonRemovePreset.setText("Remove Preset");
                    mButtonRemovePreset.setSelectedIcon(null);
                    mButtonRemovePreset.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            buttonRemovePresetActionPerformed(e);
                        }
                    });
                    mPanel1.add(mButtonRemovePreset, cc.xy(3, 5));

                    //---- mListPresets ----
                    mListPresets.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    mListPresets.addListSelectionListener(new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                            listPresetsValueChanged(e);
                        }
                    });
                    mScrollPane2.setViewportView(mListPresets);
                    // The preset list occupies mPanel1's last row, the only one that grows.
                    mPanel1.add(mScrollPane2, cc.xywh(1, 7, 3, 1));
                }
                mContentPanel.add(mPanel1, cc.xywh(7, 17, 5, 1));
            }
            mDialogPane.add(mContentPanel, BorderLayout.CENTER);

            //======== mButtonBar ========
            {
                mButtonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                mButtonBar.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.GLUE_COLSPEC,
                        FormFactory.BUTTON_COLSPEC,
                        FormFactory.RELATED_GAP_COLSPEC,
                        FormFactory.BUTTON_COLSPEC
                    },
                    RowSpec.decodeSpecs("pref")));

                //---- mOkButton ----
                mOkButton.setText("OK");
                mOkButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        okButtonActionPerformed(e);
                    }
                });
                mButtonBar.add(mOkButton, cc.xy(2, 1));

                //---- mCancelButton ----
                mCancelButton.setText("Cancel");
                mCancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cancelButtonActionPerformed(e);
                    }
                });
                mButtonBar.add(mCancelButton, cc.xy(4, 1));
            }
            mDialogPane.add(mButtonBar, BorderLayout.SOUTH);
        }
        contentPane.add(mDialogPane, BorderLayout.CENTER);
        // Fixed starting size, centred over the owner frame by the next call.
        setSize(790, 570);
        setLocationRelativeTo(getOwner());
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel mDialogPane;
    private JPanel mContentPanel;
    private JComponent mSeparator1;
    private JLabel mLabel1;
    private JComboBox mComboBoxSensors;
    private JButton mButtonAddSensor;
    private JButton mButtonRemove;
    private JScrollPane mScrollPane1;
    private JList mListSelections;
    private JComponent mSeparator2;
    private JLabel mLabel2;
    private JComboBox mComboBoxPowerUnit;
    private JLabel mLabel3;
    private JComboBox mComboBoxPlug;
    private JButton mButtonAddPlug;
    private JComponent mSeparator4;
    private JLabel mLabel5;
    private JComboBox mComboBoxWaterParameters;
    private JLabel mLabel6;
    private JComboBox mComboBoxTank;
    private JButton mButtonAddWaterParameter;
    private DateForGraph mDateForGraph1;
    private JPanel mPanel1;
    private JComponent mSeparator3;
    private JLabel mLabel4;
    /**
     * Read only by the save handler, which clears it after a successful save.
     */
    private JTextField mTextFieldPresetName;
    private JButton mButtonSavePreset;
    private JButton mButtonRemovePreset;
    private JScrollPane mScrollPane2;
    private JList mListPresets;
    private JPanel mButtonBar;
    private JButton mOkButton;
    private JButton mCancelButton;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
