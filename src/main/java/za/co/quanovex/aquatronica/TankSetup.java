/*
 * Shows the stored tanks in a table and lets the user add, edit or delete them through
 * AquatronicaInterface. Each tank has a name and a list of associated sensor names, which the user
 * builds from a combo box. The table's first column holds the Tank object itself and is shrunk to
 * zero width, so every handler reads the tank back with getValueAt(row, 0). The field mTankInEdit
 * links Edit to Add: Edit takes a tank out of the table and loads it into the inputs, and the Add
 * button, relabelled "Save Tank", then writes it back under the old ID. While a tank is in edit,
 * the selection listener stops copying rows into the inputs, and Edit will not start a second
 * edit.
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
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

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
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import net.za.quanovex.javaconfig.utils.Utils;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.helpers.BugManager;
import za.co.quanovex.aquatronica.helpers.FixedLengthJTextField;

/**
 * Dialog to configure tanks and their associated sensors
 * 
 */
public class TankSetup extends JDialog
{
    //---[ Properties ]-----------------------------

    private Configuration mConfiguration;

    /**
     * The tank that we're currently editing.  If this is null, then we're not
     * in the process of editing a tank.
     */
    private Tank mTankInEdit;

    //---[ Constructor ]----------------------------

    public TankSetup(Frame owner, Configuration pConfiguration)
    {
        super(owner);
        // The configuration is passed straight in because mConfiguration is only assigned on the
        // next line, and initComponents already needs it to fill the sensor combo box.
        initComponents(pConfiguration);
        mConfiguration = pConfiguration;

        // The "-" column carries the Tank object for each row; forcing its width to zero hides it
        // while keeping it in the model for the handlers to read.
        mTableTanks.getColumn("-").setMaxWidth(0);
        mTableTanks.getColumn("-").setMinWidth(0);
        // The same zero-width limits are applied again to column 0 through the header's column
        // model; column 0 is the "-" column.
        mTableTanks.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
        mTableTanks.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
        // Single selection means getSelectedRow in the Delete and Edit handlers always names
        // exactly one tank.
        mTableTanks.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Show the current tanks in the table
        mTankInEdit = null;
        DefaultTableModel vModel = (DefaultTableModel) mTableTanks.getModel();
        // Removes the two all-null placeholder rows created in initComponents; a null row would
        // make the selection listener fail on getName when it reads column 0.
        vModel.getDataVector().clear();
        // Each stored tank becomes one row of Tank object, name and sensor text, in the order
        // getTanks returns them.
        List<Tank> vEntries = new AquatronicaInterface(mConfiguration).getTanks();
        for (Tank vEntry : vEntries)
        {
            vModel.addRow(new Object[] { vEntry,
                                         vEntry.getName(),
                                         vEntry.getAssociatedSensorsAsString() });
        }

        // Clear the associated sensors list (should already be blank since we
        // start off with a blank tank)
        DefaultListModel vModelList = (DefaultListModel) mListSensors.getModel();
        vModelList.clear();

        // The listener is registered only after the table has been filled from storage.
        mTableTanks.getSelectionModel().addListSelectionListener(new TableTanksSelectionListener(mTableTanks));
        // Pressing Enter in the dialog fires the Add (or Save) button.
        getRootPane().setDefaultButton(mButtonAdd);
    }

    /**
     * Copies the selected tank's name and sensors into the input controls so the user can see
     * them, but only while no tank is being edited.
     */
    class TableTanksSelectionListener implements ListSelectionListener
    {
        private JTable mTable;

        public TableTanksSelectionListener(JTable pTable)
        {
            mTable = pTable;
        }

        @Override
        public void valueChanged(ListSelectionEvent event)
        {
            try
            {
                // During an edit, selecting another row must not overwrite the name and sensors
                // the user is changing.
                if (mTankInEdit == null)
                {
                    // With nothing selected the row index is -1, for example after the selected
                    // row has been removed, so nothing is loaded.
                    if (mTable.getSelectedRow() >= 0)
                    {
                        // Show the sensor associations of the tank that has been selected
                        DefaultTableModel vModel = (DefaultTableModel) mTable.getModel();
                        Tank vTank = (Tank) vModel.getValueAt(mTable.getSelectedRow(), 0);
                        mTextFieldTankName.setText(vTank.getName());
                        DefaultListModel vModelList = (DefaultListModel) mListSensors.getModel();
                        // Clearing first keeps sensors of the previously selected tank from mixing
                        // into this tank's list.
                        vModelList.clear();
                        for (String vSensorName : vTank.getAssociatedSensors())
                        {
                            vModelList.addElement(vSensorName);
                        }
                    }
                }
            }
            catch (Throwable error)
            {
                // Throwable is caught so a failure in the listener is reported through BugManager
                // rather than escaping onto the Swing event thread.
                BugManager.handleError(error);
            }
        }
    }

    //---[ Button and Menu Handlers ]---------------

    private void buttonAddActionPerformed(ActionEvent e)
    {
        // Checks run in order (name present, at least one sensor, unique name), and the first
        // failure shows a message and returns without saving anything.
        try
        {
            // If the text field for the new tank name is blank, then bitch at the user
            if (Utils.isEmptyString(mTextFieldTankName.getText()))
            {
                JOptionPane.showMessageDialog(this, "The Tank Name field is mandatory");
                return;
            }

            // If there are no associated sensors, then exit
            if (mListSensors.getModel().getSize() <= 0)
            {
                JOptionPane.showMessageDialog(this, "At least one sensor must be associated with a tank.");
                return;
            }

            // If the entry is not unique, then bitch and exit
            DefaultTableModel vModel = (DefaultTableModel) mTableTanks.getModel();
            // The uniqueness check ignores case, so "Reef" clashes with an existing "REEF". When
            // saving an edit, that tank's row was already removed by Edit, so keeping its own name
            // passes.
            for (int i = 0; i < vModel.getRowCount(); i++)
            {
                if (((Tank) vModel.getValueAt(i, 0)).getName().toUpperCase().equals(mTextFieldTankName.getText().toUpperCase()))
                {
                    JOptionPane.showMessageDialog(this, "<html>Tank names must be unique.  If you want to edit a tank, select it then click on \"Edit Tank\".");
                    return;
                }
            }

            // Add the tank to the database
            Tank vEntry = new Tank(mTextFieldTankName.getText());
            // When saving an edit, the new Tank takes the ID of the tank Edit removed from the
            // table, so saveTank receives the existing ID rather than the one the Tank constructor
            // gives it.
            if (mTankInEdit != null)
            {
                vEntry.setID(mTankInEdit.getID());
            }
            DefaultListModel vModelList = (DefaultListModel) mListSensors.getModel();
            for (int i = 0; i < vModelList.getSize(); i++)
            {
                // Sensors are copied in list order; the combo box only offers names from
                // getSensorNames, so the casts to String hold.
                vEntry.getAssociatedSensors().add((String) vModelList.getElementAt(i));
            }
            // The tank is saved before it is added to the table; if saveTank throws, the catch
            // reports it and the table, inputs and edit state stay unchanged.
            new AquatronicaInterface(mConfiguration).saveTank(vEntry);

            // Add the tank to the table
            vModel.addRow(new Object[] { vEntry,
                                         vEntry.getName(),
                                         vEntry.getAssociatedSensorsAsString() });

            // Clear the input fields and get ready for another tank
            mTextFieldTankName.setText("");
            // Resetting mTankInEdit and the button label ends any edit in progress, so the
            // selection listener and Edit work normally again.
            vModelList.clear();
            mTankInEdit = null;
            mButtonAdd.setText("Add New Tank");
        }
        catch (Exception exc)
        {
            BugManager.handleError(exc);
        }
    }

    private void buttonDeleteActionPerformed(ActionEvent e)
    {
        try
        {
            // A selected row is needed because the tank to delete is read from column 0 of that
            // row.
            if (mTableTanks.getSelectedRow() < 0)
            {
                JOptionPane.showMessageDialog(this, "First select an entry from the Tank table below to delete");
            }
            else
            {
                DefaultTableModel vModel = (DefaultTableModel) mTableTanks.getModel();
                // The tank is deleted from storage first, and its row is removed only if that call
                // returns without throwing.
                new AquatronicaInterface(mConfiguration).deleteTank(((Tank) vModel.getValueAt(mTableTanks.getSelectedRow(), 0)).getID());
                vModel.removeRow(mTableTanks.getSelectedRow());
            }
        }
        catch (Exception exc)
        {
            BugManager.handleError(exc);
        }
    }

    private void okButtonActionPerformed(ActionEvent e)
    {
        // Closing does not save anything: a tank still in edit has had only its table row removed,
        // so its stored record is left as it was.
        dispose();
    }

    private void buttonAssociateActionPerformed(ActionEvent e)
    {
        // With no sensors stored yet the combo box is empty, and there is nothing to associate.
        if (mComboBoxSensors.getSelectedItem() == null)
        {
            return;
        }

        // If the sensor is not already in the list, then add it
        DefaultListModel vListModel = (DefaultListModel) mListSensors.getModel();
        // The duplicate check compares the combo selection with each listed name using equals, so
        // the same sensor can appear at most once per tank.
        boolean vFound = false;
        for (int i = 0; i < vListModel.getSize(); i++)
        {
            String vSensor = (String) vListModel.get(i);
            if (mComboBoxSensors.getSelectedItem().equals(vSensor))
            {
                JOptionPane.showMessageDialog(this, "Sensor [" + vSensor + "] is already in the list");
                vFound = true;
                break;
            }
        }
        // The selected sensor is added at the end of the list only when the scan found no match.
        if (!vFound)
        {
            vListModel.addElement(mComboBoxSensors.getSelectedItem());
        }
    }

    private void buttonDisassociateActionPerformed(ActionEvent e)
    {
        // getSelectedIndex is -1 when nothing is selected, in which case the click does nothing.
        if (mListSensors.getSelectedIndex() >= 0)
        {
            ((DefaultListModel) mListSensors.getModel()).removeElementAt(mListSensors.getSelectedIndex());
        }
    }

    private void buttonEditActionPerformed(ActionEvent e)
    {
        // Only one tank can be in edit at a time, because mTankInEdit holds just one tank whose
        // row has already been taken out of the table.
        if (mTankInEdit != null)
        {
            JOptionPane.showMessageDialog(this, "You may not start editing another tank before saving the current one.");
        }
        else
        {
            if (mTableTanks.getSelectedRow() < 0)
            {
                JOptionPane.showMessageDialog(this, "You must first select a tank to modify");
            }
            else
            {
                // Remove the tank from the table
                DefaultTableModel vModel = (DefaultTableModel) mTableTanks.getModel();
                // The Tank is read before its row is removed. The row leaves the table only, not
                // storage, so the uniqueness check in Add skips it and the tank comes back as a
                // row when it is saved.
                mTankInEdit = (Tank) vModel.getValueAt(mTableTanks.getSelectedRow(), 0);
                vModel.removeRow(mTableTanks.getSelectedRow());

                // Get the tank name and sensor associations onto the appropriate input controls
                mTextFieldTankName.setText(mTankInEdit.getName());
                DefaultListModel vModelList = (DefaultListModel) mListSensors.getModel();
                vModelList.clear();
                for (String vSensorName : mTankInEdit.getAssociatedSensors())
                {
                    vModelList.addElement(vSensorName);
                }

                // Change the button to read "Save Tank"
                mButtonAdd.setText("Save Tank");
            }
        }
    }

    //---[ Generated Code ]-------------------------

    private void initComponents(Configuration pConfiguration)
    {
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        mDialogPane = new JPanel();
        mContentPanel = new JPanel();
        mSeparator1 = compFactory.createSeparator("Define Your Tank");
        mLabel1 = new JLabel();
        mTextFieldTankName = new FixedLengthJTextField(40);
        mButtonDisassociate = new JButton();
        mLabel2 = new JLabel();
        mPanel2 = new JPanel();
        // The sensor names are read once, when the dialog is built, so sensors stored later appear
        // only in a newly created dialog.
        mComboBoxSensors = new JComboBox(new AquatronicaInterface(pConfiguration).getSensorNames().toArray());
        mButtonAssociate = new JButton();
        mScrollPane2 = new JScrollPane();
        // The list is built on a DefaultListModel because every handler casts
        // mListSensors.getModel() to that type.
        mListSensors = new JList(new DefaultListModel());
        mPanel1 = new JPanel();
        mButtonAdd = new JButton();
        mButtonEdit = new JButton();
        mButtonDelete = new JButton();
        mSeparator2 = compFactory.createSeparator("Current Tanks");
        mScrollPane1 = new JScrollPane();
        mTableTanks = new JTable();
        mButtonBar = new JPanel();
        mOkButton = new JButton();

        //======== this ========
        CellConstraints cc = new CellConstraints();
        setTitle("Tanks");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== mDialogPane ========
        {
            mDialogPane.setBorder(Borders.DIALOG_BORDER);
            mDialogPane.setLayout(new BorderLayout());

            //======== mContentPanel ========
            {
                mContentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                // Five columns (right-aligned label, gap, growing field, gap, growing column at
                // least 60 dlu wide) and eleven rows; content sits in the odd rows and the last
                // row grows to give the tank table the spare height.
                mContentPanel.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.RIGHT, Sizes.dluX(80), 0),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec("max(min;60dlu):grow")
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.UNRELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.RELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0)
                    }));

                //---- mSeparator1 ----
                mContentPanel.add(mSeparator1, cc.xywh(1, 1, 5, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- mLabel1 ----
                mLabel1.setText("Tank Name:");
                mLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel1, cc.xy(1, 3));
                mContentPanel.add(mTextFieldTankName, cc.xy(3, 3));

                //---- mButtonDisassociate ----
                mButtonDisassociate.setText("Disassociate");
                mButtonDisassociate.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        buttonDisassociateActionPerformed(e);
                    }
                });
                // The Disassociate button shares the name row, in the column above the sensor list
                // it acts on.
                mContentPanel.add(mButtonDisassociate, cc.xywh(5, 3, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

                //---- mLabel2 ----
                mLabel2.setText("Associate a Sensor:");
                mLabel2.setLabelFor(mComboBoxSensors);
                mLabel2.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel2, cc.xy(1, 5));

                //======== mPanel2 ========
                {
                    mPanel2.setLayout(new FormLayout(
                        new ColumnSpec[] {
                            new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
                        },
                        RowSpec.decodeSpecs("default")));
                    // Inside mPanel2 the combo box and the Associate button share one row, each in
                    // a growing column.
                    mPanel2.add(mComboBoxSensors, cc.xy(1, 1));

                    //---- mButtonAssociate ----
                    mButtonAssociate.setText("Associate");
                    mButtonAssociate.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            buttonAssociateActionPerformed(e);
                        }
                    });
                    mPanel2.add(mButtonAssociate, cc.xywh(3, 1, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
                }
                mContentPanel.add(mPanel2, cc.xy(3, 5));

                //======== mScrollPane2 ========
                {

                    //---- mListSensors ----
                    mListSensors.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    mScrollPane2.setViewportView(mListSensors);
                }
                // The associated-sensor list sits in column 5, to the right of the combo box it is
                // filled from.
                mContentPanel.add(mScrollPane2, cc.xy(5, 5));

                //======== mPanel1 ========
                {
                    mPanel1.setLayout(new FormLayout(
                        new ColumnSpec[] {
                            new ColumnSpec(ColumnSpec.CENTER, Sizes.DEFAULT, 1.0),
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec(ColumnSpec.CENTER, Sizes.DEFAULT, 1.0),
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec(ColumnSpec.CENTER, Sizes.DEFAULT, 1.0)
                        },
                        RowSpec.decodeSpecs("default")));

                    //---- mButtonAdd ----
                    mButtonAdd.setText("Add New Tank");
                    mButtonAdd.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            buttonAddActionPerformed(e);
                        }
                    });
                    mPanel1.add(mButtonAdd, cc.xy(1, 1));

                    //---- mButtonEdit ----
                    mButtonEdit.setText("Edit Tank");
                    mButtonEdit.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            buttonEditActionPerformed(e);
                        }
                    });
                    mPanel1.add(mButtonEdit, cc.xy(3, 1));

                    //---- mButtonDelete ----
                    mButtonDelete.setText("Delete Tank");
                    mButtonDelete.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            buttonDeleteActionPerformed(e);
                        }
                    });
                    mPanel1.add(mButtonDelete, cc.xy(5, 1));
                }
                // The Add, Edit and Delete buttons each sit centred in an equally growing column
                // of mPanel1, placed in the field column under the inputs.
                mContentPanel.add(mPanel1, cc.xy(3, 7));

                //---- mSeparator2 ----
                mContentPanel.add(mSeparator2, cc.xywh(1, 9, 5, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //======== mScrollPane1 ========
                {

                    //---- mTableTanks ----
                    mTableTanks.setModel(new DefaultTableModel(
                        new Object[][] {
                            {null, null, null},
                            {null, null, null},
                        },
                        new String[] {
                            "-", "Tank Name", "Associated Sensors"
                        }
                    ) {
                        // Column 0 is typed Object because it holds Tank instances; the other two
                        // hold text.
                        Class[] columnTypes = new Class[] {
                            Object.class, String.class, String.class
                        };
                        // No cell can be edited in place, so tanks change only through the
                        // buttons, which also keep storage in step.
                        boolean[] columnEditable = new boolean[] {
                            false, false, false
                        };
                        @Override
                        public Class<?> getColumnClass(int columnIndex) {
                            return columnTypes[columnIndex];
                        }
                        @Override
                        public boolean isCellEditable(int rowIndex, int columnIndex) {
                            return columnEditable[columnIndex];
                        }
                    });
                    {
                        TableColumnModel cm = mTableTanks.getColumnModel();
                        // Only the two visible columns get preferred widths; column 0 is held at
                        // zero width by the constructor.
                        cm.getColumn(1).setPreferredWidth(100);
                        cm.getColumn(2).setPreferredWidth(200);
                    }
                    mTableTanks.setPreferredScrollableViewportSize(new Dimension(450, 100));
                    mTableTanks.setShowHorizontalLines(false);
                    mTableTanks.setShowVerticalLines(false);
                    mScrollPane1.setViewportView(mTableTanks);
                }
                // The table spans all five columns in row 11, the row that grows with the dialog.
                mContentPanel.add(mScrollPane1, cc.xywh(1, 11, 5, 1));
            }
            mDialogPane.add(mContentPanel, BorderLayout.CENTER);

            //======== mButtonBar ========
            {
                mButtonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                // The glue column takes the spare width and pushes the OK button to the right
                // edge.
                mButtonBar.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.GLUE_COLSPEC,
                        FormFactory.BUTTON_COLSPEC
                    },
                    RowSpec.decodeSpecs("pref")));

                //---- mOkButton ----
                mOkButton.setText("OK");
                mOkButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        okButtonActionPerformed(e);
                    }
                });
                mButtonBar.add(mOkButton, cc.xy(2, 1));
            }
            mDialogPane.add(mButtonBar, BorderLayout.SOUTH);
        }
        contentPane.add(mDialogPane, BorderLayout.CENTER);
        setSize(660, 450);
        // Centres the dialog over its owner frame, which must come after setSize so the final size
        // is used.
        setLocationRelativeTo(getOwner());
    }

    private JPanel mDialogPane;
    private JPanel mContentPanel;
    private JComponent mSeparator1;
    private JLabel mLabel1;
    private FixedLengthJTextField mTextFieldTankName;
    private JButton mButtonDisassociate;
    private JLabel mLabel2;
    private JPanel mPanel2;
    private JComboBox mComboBoxSensors;
    private JButton mButtonAssociate;
    private JScrollPane mScrollPane2;
    /**
     * Holds the sensor names of the tank being defined or edited, as Strings in a
     * DefaultListModel.
     */
    private JList mListSensors;
    private JPanel mPanel1;
    private JButton mButtonAdd;
    private JButton mButtonEdit;
    private JButton mButtonDelete;
    private JComponent mSeparator2;
    private JScrollPane mScrollPane1;
    /**
     * Each row holds a Tank in hidden column 0, followed by its name and sensor text.
     */
    private JTable mTableTanks;
    private JPanel mButtonBar;
    private JButton mOkButton;
}
