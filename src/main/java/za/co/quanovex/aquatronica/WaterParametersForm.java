/*
 * Captures manual water test readings for a tank and lists earlier captures in a history table.
 * The constructor takes a Configuration, which initComponents uses to fill the tank list and to
 * build one value field per enabled parameter type; loadHistory then fills the table. Save turns
 * the filled fields into WaterParameter readings through buildWaterParameters and stores them, and
 * Delete removes the selected capture. Both go through a new AquatronicaInterface and then rebuild
 * the table. The dialog is not made modal, and OK only closes it.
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
import com.jgoodies.plaf.plastic.Plastic3DLookAndFeel;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import net.za.quanovex.javaconfig.exceptions.InvalidDataException;
import net.za.quanovex.javaconfig.utils.Utils;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.config.Configuration.WaterParameters.WaterParameterType;
import za.co.quanovex.aquatronica.helpers.BugManager;
import za.co.quanovex.aquatronica.helpers.GUIUtils;

/**
 * Tools | Capture Water Parameters: one reading of each manually monitored water parameter, for a
 * tank at a time, and the earlier captures, which can be deleted.
 */
public class WaterParametersForm extends JDialog {
    /**
     * Supplied by the caller. It provides the tanks and the enabled parameter types, and every
     * AquatronicaInterface here is built from it.
     */
    private Configuration mConfiguration;
    /**
     * Formats capture times for the table. It is created after initComponents but before
     * loadHistory, which needs it.
     */
    private SimpleDateFormat mSimpleDateFormat;

    /**
     * A value field per water parameter type enabled in the preferences, in the order the types
     * are declared.
     */
    private Map<WaterParameterType, JTextField> mTextFieldsValues;

    /**
     * mConfiguration must be set before initComponents, which reads tanks and enabled types from
     * it.
     */
    public WaterParametersForm(Frame owner, Configuration pConfiguration) {
        super(owner);
        mConfiguration = pConfiguration;
        initComponents();
        // The same pattern as mDateChooserDate's, so the table and the chooser show times alike.
        mSimpleDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
        // Only one row can be selected at a time, so Delete removes exactly one capture.
        mTableHistory.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The time starts at the moment the dialog opens.
        mDateChooserDate.setDate(new Date());
        loadHistory();
        // Enter presses Save, not OK, so typing values and pressing Enter stores the capture.
        getRootPane().setDefaultButton(mButtonSave);
    }

    /**
     * Fills the history table: a row per capture and a column per water parameter type stored so
     * far. Since a capture can bring a new type, the table is rebuilt whole after a save or delete.
     */
    private void loadHistory() {
        // Each load asks a fresh AquatronicaInterface for the stored type names and for the
        // captures keyed by time.
        AquatronicaInterface vAI = new AquatronicaInterface(mConfiguration);
        List<String> vTypes = vAI.getWaterParameterTypes();
        List<String> vColumns = new ArrayList<String>();
        // Types follow Time and Tank. For example, stored types A and B give the columns -, Time,
        // Tank, A, B.
        vColumns.add("-");
        vColumns.add("Time");
        vColumns.add("Tank");
        vColumns.addAll(vTypes);
        // Every cell is read-only; the table only displays captures.
        DefaultTableModel vModel = new DefaultTableModel(vColumns.toArray(), 0) {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        };
        for (Map.Entry<Date, List<WaterParameter>> vCapture : vAI.getWaterParameters().entrySet()) {
            Object[] vRow = new Object[vColumns.size()];
            // Column 0 holds the capture's readings, which Delete removes.
            vRow[0] = vCapture.getValue();
            vRow[1] = mSimpleDateFormat.format(vCapture.getKey());
            // The tank is taken from the first reading, so each capture must hold at least one
            // reading.
            vRow[2] = vCapture.getValue().get(0).getTank();
            for (WaterParameter vParam : vCapture.getValue()) {
                // The column is found by header text, so every reading's name must be one of the
                // type names read above. Types a capture lacks stay null and show empty.
                vRow[vColumns.indexOf(vParam.getName())] = vParam.getValue();
            }
            vModel.addRow(vRow);
        }
        // setModel rebuilds the view columns from the new model, so column 0 has to be hidden
        // again after every load.
        mTableHistory.setModel(vModel);
        // Column 0 stays in the model but is not shown.
        mTableHistory.removeColumn(mTableHistory.getColumnModel().getColumn(0));
    }

    /**
     * Saves a reading for every value field filled in. Empty fields are skipped; a value that is
     * not a number, or no value at all, is refused with a message and nothing is saved.
     */
    private void buttonSaveActionPerformed(ActionEvent e) {
        // buildWaterParameters checks everything before anything is stored. The fields are cleared
        // and the table reloaded only once saving returns, and the tank selection is kept for the
        // next capture.
        try {
            List<WaterParameter> vParams = buildWaterParameters();
            new AquatronicaInterface(mConfiguration).saveWaterParameters(vParams);
            for (JTextField vField : mTextFieldsValues.values()) {
                vField.setText("");
            }
            loadHistory();
            // Captures are told apart by their time, so the next one gets a time of its own.
            mDateChooserDate.setDate(new Date());
        } catch (InvalidDataException exc) {
            showMessage(exc.getMessage());
        } catch (Exception exc) {
            BugManager.handleError(exc);
        }
    }

    /**
     * Every reading of one capture shares the chosen time and tank. The tank is null only when
     * there are no tanks, since the combo box selects its first item; the time is null when the
     * chooser holds no date. For example, "8.1" in one field and blank in the rest gives a list of
     * one reading, named by the type's toString, the same text its label shows.
     */
    private List<WaterParameter> buildWaterParameters() throws InvalidDataException {
        Tank vTank = (Tank) mComboBoxTank.getSelectedItem();
        Date vTime = mDateChooserDate.getDate();
        if (vTank == null) {
            throw new InvalidDataException("The Tank field is mandatory.  Tanks are defined under Tools | Tanks.");
        } else if (vTime == null) {
            throw new InvalidDataException("The Time field is mandatory");
        }
        List<WaterParameter> vParams = new ArrayList<WaterParameter>();
        for (Map.Entry<WaterParameterType, JTextField> vEntry : mTextFieldsValues.entrySet()) {
            String vValue = vEntry.getValue().getText().trim();
            if (vValue.length() > 0) {
                // The text is checked before parsing so that bad input gives a message rather than
                // an exception from parseDouble. The first bad field, in display order, stops the
                // build.
                if (!Utils.isValidDouble(vValue)) {
                    throw new InvalidDataException("The value of " + vEntry.getKey() + " must be a number");
                }
                vParams.add(new WaterParameter(vTime, vEntry.getKey().toString(), Double.parseDouble(vValue), vTank));
            }
        }
        if (vParams.isEmpty()) {
            throw new InvalidDataException("Enter the value of at least one water parameter");
        }
        return vParams;
    }

    /**
     * Deletes without asking for confirmation. The selected view row is used as a model row, which
     * holds because no row sorter is set. Failures here go only to BugManager.
     */
    private void buttonDeleteActionPerformed(ActionEvent e) {
        try {
            if (mTableHistory.getSelectedRow() < 0) {
                showMessage("First select a capture from the Water Parameter History table below to delete");
            } else {
                // The model's column 0 still holds the capture's reading list even though the view
                // hides it. The cast is unchecked.
                List<WaterParameter> vCapture = (List<WaterParameter>) mTableHistory.getModel().getValueAt(mTableHistory.getSelectedRow(), 0);
                new AquatronicaInterface(mConfiguration).deleteWaterParameters(vCapture);
                // Rebuilt from storage after the delete.
                loadHistory();
            }
        } catch (Exception exc) {
            BugManager.handleError(exc);
        }
    }

    /**
     * Every refusal is shown through here.
     */
    void showMessage(String pMessage) {
        JOptionPane.showMessageDialog(this, pMessage, "Input Error", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Closes only. Captures are stored by Save, so values typed but not saved are lost.
     */
    private void okButtonActionPerformed(ActionEvent e) {
        dispose();
    }

    private void initComponents() {
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        mDialogPane = new JPanel();
        mContentPanel = new JPanel();
        mSeparator1 = compFactory.createSeparator("Capture Water Parameters");
        mLabel1 = new JLabel();
        // Tanks are read once, when the dialog opens.
        mComboBoxTank = new JComboBox(new AquatronicaInterface(mConfiguration).getTanks().toArray());
        mLabel2 = new JLabel();

        // As in TankMaintenanceLog: on Mac OS X the JDateChooser is built under Plastic3D, and
        // the look and feel is put back after it.
        LookAndFeel vLAF = UIManager.getLookAndFeel();
        if (GUIUtils.isMacOSX()) {
            try {
                UIManager.setLookAndFeel(new Plastic3DLookAndFeel());
            } catch (Exception e) {
                // Not fatal, ignored
            }
        }
        // The chooser's UI delegates are created in its constructor, so it keeps the Plastic3D
        // look after the global look and feel is put back.
        mDateChooserDate = new JDateChooser();
        if (GUIUtils.isMacOSX()) {
            try {
                UIManager.setLookAndFeel(vLAF);
            } catch (Exception e) {
                // Not fatal, ignored
            }
        }

        mLabel3 = new JLabel();
        mPanelValues = new JPanel();
        mTextFieldsValues = new LinkedHashMap<WaterParameterType, JTextField>();
        // Only types enabled in the preferences get a field. Collections.sort puts them in enum
        // declaration order, whatever order the list arrives in.
        List<WaterParameterType> vTypes = mConfiguration.getWaterParameters().getWaterParameterTypesEnabled();
        Collections.sort(vTypes);
        for (WaterParameterType vType : vTypes) {
            // Each value field is six columns wide.
            mTextFieldsValues.put(vType, new JTextField(6));
        }
        mPanel1 = new JPanel();
        mButtonSave = new JButton();
        mButtonDelete = new JButton();
        mSeparator2 = compFactory.createSeparator("Water Parameter History");
        mScrollPane1 = new JScrollPane();
        mTableHistory = new JTable();
        mButtonBar = new JPanel();
        mOkButton = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setTitle("Capture Water Parameters");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== mDialogPane ========
        {
            mDialogPane.setBorder(Borders.DIALOG_BORDER);
            mDialogPane.setLayout(new BorderLayout());

            //======== mContentPanel ========
            {
                mContentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                // Rows 3, 5, 7 and 9 hold the tank, time, values and buttons. Row 13 grows, so
                // extra height goes to the history table.
                mContentPanel.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.RIGHT, Sizes.dluX(80), 0),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1)
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.UNRELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.RELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.UNRELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0)
                    }));
                mContentPanel.add(mSeparator1, cc.xywh(1, 1, 3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- mLabel1 ----
                mLabel1.setText("Tank:");
                mLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel1, cc.xy(1, 3));
                mContentPanel.add(mComboBoxTank, cc.xywh(3, 3, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //---- mLabel2 ----
                mLabel2.setText("Exact Date and Time:");
                mLabel2.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel2, cc.xy(1, 5));

                //---- mDateChooserDate ----
                mDateChooserDate.setDateFormatString("dd MMM yyyy HH:mm");
                mDateChooserDate.setPreferredSize(new Dimension(200, 23));
                mContentPanel.add(mDateChooserDate, cc.xywh(3, 5, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //---- mLabel3 ----
                mLabel3.setText("Values:");
                mLabel3.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel3, cc.xywh(1, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.TOP));

                //======== mPanelValues ========
                {
                    // Three parameters to a row, a row added for every three.
                    FormLayout vLayout = new FormLayout(
                        new ColumnSpec[] {
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.UNRELATED_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.UNRELATED_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC
                        },
                        new RowSpec[0]);
                    mPanelValues.setLayout(vLayout);
                    // The label for field i goes in column (i % 3) * 4 + 1 and the field two
                    // columns to its right, giving the pairs 1/3, 5/7 and 9/11, in row (i / 3) * 2
                    // + 1. For example, i = 4 puts its label at column 5 and its field at column 7
                    // of row 3, the row appended when i reached 3.
                    int i = 0;
                    for (Map.Entry<WaterParameterType, JTextField> vEntry : mTextFieldsValues.entrySet()) {
                        if (i % 3 == 0) {
                            if (i > 0) vLayout.appendRow(FormFactory.LINE_GAP_ROWSPEC);
                            vLayout.appendRow(FormFactory.DEFAULT_ROWSPEC);
                        }
                        // Each label is the type's text plus a colon, right-aligned against its
                        // field.
                        mPanelValues.add(new JLabel(vEntry.getKey() + ":"), cc.xywh((i % 3) * 4 + 1, (i / 3) * 2 + 1, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
                        mPanelValues.add(vEntry.getValue(), cc.xy((i % 3) * 4 + 3, (i / 3) * 2 + 1));
                        i++;
                    }
                }
                mContentPanel.add(mPanelValues, cc.xywh(3, 7, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //======== mPanel1 ========
                {
                    mPanel1.setLayout(new FormLayout(
                        new ColumnSpec[] {
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.RELATED_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC
                        },
                        RowSpec.decodeSpecs("default")));

                    //---- mButtonSave ----
                    mButtonSave.setText("Save Water Parameters");
                    mButtonSave.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            buttonSaveActionPerformed(e);
                        }
                    });
                    mPanel1.add(mButtonSave, cc.xy(1, 1));

                    //---- mButtonDelete ----
                    mButtonDelete.setText("Delete Capture");
                    mButtonDelete.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            buttonDeleteActionPerformed(e);
                        }
                    });
                    mPanel1.add(mButtonDelete, cc.xy(3, 1));
                }
                mContentPanel.add(mPanel1, cc.xy(3, 9));
                mContentPanel.add(mSeparator2, cc.xywh(1, 11, 3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //======== mScrollPane1 ========
                {
                    //---- mTableHistory ----
                    mTableHistory.setShowHorizontalLines(false);
                    mTableHistory.setShowVerticalLines(false);
                    mScrollPane1.setViewportView(mTableHistory);
                }
                mContentPanel.add(mScrollPane1, cc.xywh(1, 13, 3, 1));
            }
            mDialogPane.add(mContentPanel, BorderLayout.CENTER);

            //======== mButtonBar ========
            {
                mButtonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                mButtonBar.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.GLUE_COLSPEC,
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
            }
            mDialogPane.add(mButtonBar, BorderLayout.SOUTH);
        }
        contentPane.add(mDialogPane, BorderLayout.CENTER);
        // A fixed size of 660 by 500 pixels is used instead of pack, and the history table scrolls
        // within it.
        setSize(660, 500);
        setLocationRelativeTo(getOwner());
    }

    // JFormDesigner - Variables declaration
    private JPanel mDialogPane;
    private JPanel mContentPanel;
    private JComponent mSeparator1;
    private JLabel mLabel1;
    /**
     * Its items are the Tank objects returned by getTanks, shown by their toString.
     */
    private JComboBox mComboBoxTank;
    private JLabel mLabel2;
    private JDateChooser mDateChooserDate;
    private JLabel mLabel3;
    private JPanel mPanelValues;
    private JPanel mPanel1;
    private JButton mButtonSave;
    private JButton mButtonDelete;
    private JComponent mSeparator2;
    private JScrollPane mScrollPane1;
    /**
     * Model column 0 holds each capture's reading list, and the view hides it.
     */
    private JTable mTableHistory;
    private JPanel mButtonBar;
    private JButton mOkButton;
    // JFormDesigner - End of variables declaration
}
