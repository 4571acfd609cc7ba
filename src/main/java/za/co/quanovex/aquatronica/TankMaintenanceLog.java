/*
 * A Swing dialog that shows the tank maintenance log in a table and lets the user add, edit and
 * delete entries. The constructor builds the widgets, then loads entries through
 * AquatronicaInterface into a table whose first column is hidden and holds each TankLogEntry
 * object. The other columns hold display text. The Add, Edit and Delete handlers read entries back
 * from that hidden column and call the interface to save or delete. The shared field
 * mHistoryInEdit is non-null only between a successful Edit and the next successful save. While it
 * is set, Edit is refused and the selection listener stops overwriting the form.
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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import net.za.quanovex.javaconfig.utils.Utils;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.helpers.BugManager;
import za.co.quanovex.aquatronica.helpers.FixedLengthJTextArea;
import za.co.quanovex.aquatronica.helpers.FixedLengthJTextField;
import za.co.quanovex.aquatronica.helpers.GUIUtils;

public class TankMaintenanceLog extends JDialog {
    /**
     * Passed to each new AquatronicaInterface used to load, save and delete log entries.
     */
    private Configuration mConfiguration;
    /**
     * Formats the Time column; its pattern matches the one given to the date chooser in
     * initComponents, so table text and chooser text look alike.
     */
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Entry currently being edited, or null. Its ID is copied onto the saved entry so the save
     * carries the original identity.
     */
    private TankLogEntry mHistoryInEdit;
    
    /**
     * initComponents must run first because every widget field is null until then. It receives the
     * configuration as a parameter because mConfiguration is only assigned afterwards.
     */
    public TankMaintenanceLog(Frame owner, Configuration pConfiguration) {
        super(owner);
        initComponents(pConfiguration);
        mSimpleDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
        mConfiguration = pConfiguration;
        // Hide column that contains entry objects
        mTableHistory.getColumn("-").setMaxWidth(0);
        mTableHistory.getColumn("-").setMinWidth(0);
        // Header column 0 is the same "-" column, also forced to zero width.
        mTableHistory.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
        mTableHistory.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
        // Set single selection
        mTableHistory.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mHistoryInEdit = null;
        DefaultTableModel vModel = (DefaultTableModel) mTableHistory.getModel();
        // Removes the two placeholder rows of nulls that initComponents puts in the model, working
        // directly on its backing vector.
        vModel.getDataVector().clear();
        // Entries are appended in the order the interface returns them.
        List<TankLogEntry> vEntries = new AquatronicaInterface(mConfiguration).getTankMaintenanceLogEntries();
        for (TankLogEntry vEntry : vEntries) {
        	vModel.addRow(
        			new Object[] {
        					vEntry,
        					vEntry.getSubject(),
        					vEntry.getDescription(),
        					mSimpleDateFormat.format(vEntry.getTime()),
        					vEntry.getTank()
        			}
        	);
        }
        // From here on, selecting a row copies that entry into the input fields, unless an edit is
        // in progress.
        mTableHistory.getSelectionModel().addListSelectionListener(new HistoryTableSelectionListener(mTableHistory));
        // Pressing Enter in the dialog triggers Add/Save.
        getRootPane().setDefaultButton(mButtonAdd);
    }

    /**
     * Only closes the dialog; each entry was already saved by its own action, and an entry taken
     * out for editing but not yet saved is not saved here.
     */
    private void okButtonActionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * Adds a new entry, or saves the one in edit, after checking that Summary is not empty and a
     * date is chosen; Details may be empty. Any exception is passed to BugManager.
     */
    private void buttonAddActionPerformed(ActionEvent e) {
    	try {
	    	if (Utils.isEmptyString(mTextFieldSummary.getText())) {
	    		JOptionPane.showMessageDialog(this, "The Summary field is mandatory");
	    	} else if (mDateChooserDate.getDate() == null) {
	    		JOptionPane.showMessageDialog(this, "The Time field is mandatory");
	    	} else {
	    		// The tank is whatever the combo box shows, cast to Tank.
	    		TankLogEntry vLogEntry = new TankLogEntry(mTextFieldSummary.getText(), mTextAreaDetails.getText(), mDateChooserDate.getDate(), (Tank) mComboBoxTank.getSelectedItem());
	    		if (mHistoryInEdit != null) {
	    			// Without this, saving an edited entry would carry no original ID.
	    			vLogEntry.setID(mHistoryInEdit.getID());
	    		}
	    		// Saving happens before the table changes. If it throws, the catch below runs,
	    		// mHistoryInEdit stays set, the inputs are kept and no row is inserted.
	    		new AquatronicaInterface(mConfiguration).saveTankMaintenanceLog(vLogEntry);
	    		// Clearing the edit state re-enables Edit and lets row selection fill the form
	    		// again.
	    		mHistoryInEdit = null;
	    		// Add to history table
		        DefaultTableModel vModel = (DefaultTableModel) mTableHistory.getModel();
		        // The row always goes to the top, whatever its time. For example, editing the
		        // oldest entry and saving moves it to row 0.
		        vModel.insertRow(
		        		0,
		        		new Object[] {
		        				vLogEntry,
		        				vLogEntry.getSubject(),
		        				vLogEntry.getDescription(),
		        				mSimpleDateFormat.format(vLogEntry.getTime()),
		        				vLogEntry.getTank()
		        		}
		        );
	    		// Clear inputs
	    		mTextFieldSummary.setText("");
	    		// Date and tank are not cleared, so the next entry starts with the same time and
	    		// tank.
	    		mTextAreaDetails.setText("");
	    		// Restores the label that buttonEditActionPerformed changed to "Save Log".
	    		mButtonAdd.setText("Add New Log");
	    	}
    	} catch(Exception exc) {
			BugManager.handleError(exc);
		}
    }

    /**
     * The checks run in order: an edit already in progress is refused first, then a missing
     * selection.
     */
    private void buttonEditActionPerformed(ActionEvent e) {
        if(mHistoryInEdit != null) {
        	JOptionPane.showMessageDialog(this, "You may not start editing another log entry before saving the current one.");
        } else if (mTableHistory.getSelectedRow() < 0) {
        	JOptionPane.showMessageDialog(this, "You must first select a history log to modify");
        } else {
        	DefaultTableModel vModel = (DefaultTableModel) mTableHistory.getModel();
        	// Reads the entry object from the hidden column 0 of the selected row.
        	mHistoryInEdit = (TankLogEntry) vModel.getValueAt(mTableHistory.getSelectedRow(), 0);
        	// mHistoryInEdit is set before the row is removed. The selection change this removal
        	// causes therefore reaches the listener with an edit in progress, and the form is not
        	// overwritten. The row comes back only through a successful save.
        	vModel.removeRow(mTableHistory.getSelectedRow());
        	mTextFieldSummary.setText(mHistoryInEdit.getSubject());
        	mTextAreaDetails.setText(mHistoryInEdit.getDescription());
        	mDateChooserDate.setDate(mHistoryInEdit.getTime());
        	mComboBoxTank.setSelectedItem(mHistoryInEdit.getTank());
        	// The Add button now acts as save for this entry until a save succeeds.
        	mButtonAdd.setText("Save Log");
        }
    }
    
    /**
     * Mirrors the selected row into the input fields so the user can view an entry before editing
     * or deleting it.
     */
    class HistoryTableSelectionListener implements ListSelectionListener {
		private JTable mTable;
		
		public HistoryTableSelectionListener(JTable pTable) {
			mTable = pTable;
		}
		
		/**
		 * Any Throwable thrown while filling the form is passed to BugManager, not left to reach
		 * the Swing event thread.
		 */
		public void valueChanged(ListSelectionEvent event) {
			try {
	    		// getSelectedRow is -1 when the selection is empty, for example just after a row
	    		// has been removed.
	    		if (mHistoryInEdit == null && mTable.getSelectedRow() >= 0) {
	    			TankLogEntry vTLE = (TankLogEntry) ((DefaultTableModel) mTable.getModel()).getValueAt(mTable.getSelectedRow(), 0);
	    			mTextFieldSummary.setText(vTLE.getSubject());
	    			mTextAreaDetails.setText(vTLE.getDescription());
	    			mDateChooserDate.setDate(vTLE.getTime());
	    			mComboBoxTank.setSelectedItem(vTLE.getTank());
	    		}
			} catch (Throwable error) {
				BugManager.handleError(error);
			}

		}
	}
    
    /**
     * Deletes the selected entry through the interface by its ID, then removes its row. If the
     * delete throws, the row stays and the error goes to BugManager. The entry being edited is not
     * in the table, so it cannot be chosen here.
     */
    private void buttonDeleteActionPerformed(ActionEvent e) {
        try {
	    	if (mTableHistory.getSelectedRow() < 0) {
	        	JOptionPane.showMessageDialog(this, "First select an entry from the Tank Maintenance Log table below to delete");
	        } else {
	        	DefaultTableModel vModel = (DefaultTableModel) mTableHistory.getModel();
	        	new AquatronicaInterface(mConfiguration).deleteTankMaintenanceLog(((TankLogEntry)vModel.getValueAt(mTableHistory.getSelectedRow(), 0)).getID());
	        	vModel.removeRow(mTableHistory.getSelectedRow());
	        }
		} catch(Exception exc) {
			BugManager.handleError(exc);
		}
    }
    

    /**
     * Builds and lays out all widgets and fills the tank combo box once from the interface.
     * Nothing here loads log entries; the constructor does that afterwards.
     */
    private void initComponents(Configuration pConfiguration) {
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        mDialogPane = new JPanel();
        mContentPanel = new JPanel();
        mSeparator1 = compFactory.createSeparator("Specify Tank Maintenance Log Details");
        mLabel1 = new JLabel();
        mTextFieldSummary = new FixedLengthJTextField(40);
        mLabel2 = new JLabel();
        mScrollPane1 = new JScrollPane();
        mTextAreaDetails = new FixedLengthJTextArea(255);
        mLabel3 = new JLabel();
        
        // On Mac OS X the look and feel switches to Plastic3D only while the JDateChooser is
        // created, then the saved one is restored. Only the chooser is built under Plastic3D, and
        // a failure of either switch is ignored.
        LookAndFeel vLAF = UIManager.getLookAndFeel();
        
        if(GUIUtils.isMacOSX()) {
	        try {
				UIManager.setLookAndFeel(new Plastic3DLookAndFeel());
			} catch (Exception e) {
				// Not fatal, ignored
			}
        }
        mDateChooserDate = new JDateChooser();
        if(GUIUtils.isMacOSX()) {
	        try {
				UIManager.setLookAndFeel(vLAF);
			} catch (Exception e) {
				// Not fatal, ignored
			}
        }
        
        mLabel4 = new JLabel();
        // The combo items are the Tank objects themselves. Later setSelectedItem calls select a
        // tank only if it matches one of these items.
        mComboBoxTank = new JComboBox(new AquatronicaInterface(pConfiguration).getTanks().toArray());
        mPanel1 = new JPanel();
        mButtonAdd = new JButton();
        mButtonEdit = new JButton();
        mButtonDelete = new JButton();
        mSeparator2 = compFactory.createSeparator("Tank Maintenance Log History");
        mScrollPane2 = new JScrollPane();
        mTableHistory = new JTable();
        mButtonBar = new JPanel();
        mOkButton = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setTitle("Tank Maintenance Log");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== mDialogPane ========
        {
            mDialogPane.setBorder(Borders.DIALOG_BORDER);
            mDialogPane.setLayout(new BorderLayout());

            //======== mContentPanel ========
            {
                mContentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                // Three columns: labels right-aligned at 80 dlu, a gap, and a growing field
                // column. Odd rows hold content and even rows are gaps. Row 5 (Details) is at
                // least 40 dlu high and grows, and row 15 (history table) takes weight 0.8.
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
                        new RowSpec("fill:max(min;40dlu):grow"),
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.RELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.UNRELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 0.8)
                    }));
                // The separator spans all three columns of row 1.
                mContentPanel.add(mSeparator1, cc.xywh(1, 1, 3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- mLabel1 ----
                mLabel1.setText("Summary:");
                mLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel1, cc.xy(1, 3));
                mContentPanel.add(mTextFieldSummary, cc.xy(3, 3));

                //---- mLabel2 ----
                mLabel2.setText("Details:");
                mLabel2.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel2, cc.xy(1, 5));

                //======== mScrollPane1 ========
                {

                    //---- mTextAreaDetails ----
                    mTextAreaDetails.setRows(5);
                    mTextAreaDetails.setLineWrap(true);
                    mTextAreaDetails.setWrapStyleWord(true);
                    mScrollPane1.setViewportView(mTextAreaDetails);
                }
                mContentPanel.add(mScrollPane1, cc.xy(3, 5));

                //---- mLabel3 ----
                mLabel3.setText("Exact Date and Time:");
                mLabel3.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel3, cc.xy(1, 7));

                //---- mDateChooserDate ----
                mDateChooserDate.setDateFormatString("dd MMM yyyy HH:mm");
                // A fixed preferred size keeps the chooser narrow; the LEFT alignment below stops
                // it stretching across the field column.
                mDateChooserDate.setPreferredSize(new Dimension(200, 23));
                mContentPanel.add(mDateChooserDate, cc.xywh(3, 7, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //---- mLabel4 ----
                mLabel4.setText("Tank:");
                mLabel4.setFont(new Font("Helvetica", Font.BOLD, 11));
                mContentPanel.add(mLabel4, cc.xy(1, 9));
                mContentPanel.add(mComboBoxTank, cc.xywh(3, 9, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //======== mPanel1 ========
                {
                    // Button row: Add sits left in column 1, and Edit and Delete sit in the two
                    // growing, right-aligned columns 3 and 5.
                    mPanel1.setLayout(new FormLayout(
                        new ColumnSpec[] {
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.RELATED_GAP_COLSPEC,
                            new ColumnSpec(ColumnSpec.RIGHT, Sizes.DEFAULT, 1),
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            new ColumnSpec(ColumnSpec.RIGHT, Sizes.DEFAULT, 1)
                        },
                        RowSpec.decodeSpecs("default")));

                    //---- mButtonAdd ----
                    mButtonAdd.setText("Add New Log");
                    mButtonAdd.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            buttonAddActionPerformed(e);
                        }
                    });
                    mPanel1.add(mButtonAdd, cc.xywh(1, 1, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                    //---- mButtonEdit ----
                    mButtonEdit.setText("Edit Log");
                    mButtonEdit.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            buttonEditActionPerformed(e);
                        }
                    });
                    mPanel1.add(mButtonEdit, cc.xy(3, 1));

                    //---- mButtonDelete ----
                    mButtonDelete.setText("Delete Log");
                    mButtonDelete.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            buttonDeleteActionPerformed(e);
                        }
                    });
                    mPanel1.add(mButtonDelete, cc.xy(5, 1));
                }
                mContentPanel.add(mPanel1, cc.xy(3, 11));
                mContentPanel.add(mSeparator2, cc.xywh(1, 13, 3, 1));

                //======== mScrollPane2 ========
                {

                    //---- mTableHistory ----
                    mTableHistory.setModel(new DefaultTableModel(
                        new Object[][] {
                            {null, null, null, null, null},
                            {null, null, null, null, null},
                        },
                        new String[] {
                            "-", "Summary", "Description", "Time", "Tank"
                        }
                    ) {
                        // Column 0 holds the TankLogEntry and column 4 the Tank; the rest are
                        // display strings.
                        Class[] columnTypes = new Class[] {
                            Object.class, String.class, String.class, String.class, Object.class
                        };
                        // Every cell is read-only, so rows change only through the Add, Edit and
                        // Delete handlers.
                        boolean[] columnEditable = new boolean[] {
                            false, false, false, false, false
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
                        // Widths are set for columns 1 to 4 only; column 0 is hidden by the
                        // constructor.
                        TableColumnModel cm = mTableHistory.getColumnModel();
                        cm.getColumn(1).setPreferredWidth(150);
                        cm.getColumn(2).setPreferredWidth(170);
                        cm.getColumn(3).setPreferredWidth(120);
                        cm.getColumn(4).setPreferredWidth(100);
                    }
                    mTableHistory.setShowHorizontalLines(false);
                    mTableHistory.setShowVerticalLines(false);
                    mScrollPane2.setViewportView(mTableHistory);
                }
                // The history table spans all three columns of the last row.
                mContentPanel.add(mScrollPane2, cc.xywh(1, 15, 3, 1));
            }
            mDialogPane.add(mContentPanel, BorderLayout.CENTER);

            //======== mButtonBar ========
            {
                // The glue column pushes the buttons right; OK sits in column 4, leaving button
                // column 2 empty.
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
                mButtonBar.add(mOkButton, cc.xy(4, 1));
            }
            mDialogPane.add(mButtonBar, BorderLayout.SOUTH);
        }
        contentPane.add(mDialogPane, BorderLayout.CENTER);
        // A fixed starting size, then the dialog is centred on its owner frame.
        setSize(660, 450);
        setLocationRelativeTo(getOwner());
    }

    /**
     * Widget fields created in initComponents; each is null until it runs.
     */
    private JPanel mDialogPane;
    private JPanel mContentPanel;
    private JComponent mSeparator1;
    private JLabel mLabel1;
    private FixedLengthJTextField mTextFieldSummary;
    private JLabel mLabel2;
    private JScrollPane mScrollPane1;
    private FixedLengthJTextArea mTextAreaDetails;
    private JLabel mLabel3;
    private JDateChooser mDateChooserDate;
    private JLabel mLabel4;
    private JComboBox mComboBoxTank;
    private JPanel mPanel1;
    private JButton mButtonAdd;
    private JButton mButtonEdit;
    private JButton mButtonDelete;
    private JComponent mSeparator2;
    private JScrollPane mScrollPane2;
    private JTable mTableHistory;
    private JPanel mButtonBar;
    private JButton mOkButton;
}
