/*
 * Shows a modal dialog with one plug's details and lets the user choose an override: force on,
 * force off, or restore to automatic. Each constructor builds the widgets first, then clears the
 * choice, then fills the labels from the sample, because setLabels writes into labels that
 * initComponents creates. The sample's status string is converted with Utils.getInt and handed to
 * EventCodes. EventCodes supplies the On/Off text, the description and the current override, and
 * that override preselects a radio button. OK stores the selected override and closes the dialog,
 * while Cancel only closes it, so a caller reading getPlugState afterwards gets null on Cancel.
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
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

import net.za.quanovex.javaconfig.utils.Utils;

public class PlugStatusForm extends JDialog {
	/**
	 * The override chosen with OK. It stays null until OK is pressed, so null means the dialog was
	 * cancelled or closed.
	 */
	private PlugData.OverridePlugState mPlugState;
	
	/**
	 * Frame-owner constructor. The Dialog-owner constructor below repeats the same three steps in
	 * the same order.
	 */
	public PlugStatusForm(Frame owner, String pPowerUnitName, PlugSample pPlugSample) {
		super(owner);
		initComponents();
		mPlugState = null;
		setLabels(pPowerUnitName, pPlugSample);
	}

	public PlugStatusForm(Dialog owner, String pPowerUnitName, PlugSample pPlugSample) {
		super(owner);
		initComponents();
		mPlugState = null;
		setLabels(pPowerUnitName, pPlugSample);
	}
	
	/**
	 * Fills the four value labels and selects the radio button that matches the plug's current
	 * override. pPlugSample must be non-null because its name and status are read straight away.
	 * If getPlugOverride returns null, no branch matches and Force Plug On, the default from
	 * initComponents, stays selected.
	 */
	private void setLabels(String pPowerUnitName, PlugSample pPlugSample) {
		mLabelPowerUnit.setText(pPowerUnitName);
		mLabelPlug.setText(pPlugSample.getName());
		mLabelStatus.setText(EventCodes.isPlugOn(Utils.getInt(pPlugSample.getStatus())) ? "On" : "Off");
		mLabelDescription.setText(EventCodes.parsePlugStatus(Utils.getInt(pPlugSample.getStatus())));
		
		PlugData.OverridePlugState vPlugOverride = EventCodes.getPlugOverride(Utils.getInt(pPlugSample.getStatus()));
		if (vPlugOverride == PlugData.OverridePlugState.ForcedOn) {
			mRadioButtonOn.setSelected(true);
		} else if (vPlugOverride == PlugData.OverridePlugState.ForcedOff) {
			mRadioButtonOff.setSelected(true);
		} else if (vPlugOverride == PlugData.OverridePlugState.Auto) {
			mRadioButtonRestore.setSelected(true);
		}
	}

	/**
	 * Maps the radio buttons to an override: On gives ForcedOn, Off gives ForcedOff, and anything
	 * else, Restore included, falls back to Auto.
	 */
	private void okButtonActionPerformed(ActionEvent e) {
		mPlugState = mRadioButtonOn.isSelected() ? 
			 PlugData.OverridePlugState.ForcedOn :
			 (mRadioButtonOff.isSelected() ? 
					 PlugData.OverridePlugState.ForcedOff :
					 PlugData.OverridePlugState.Auto);
		
		// Disposing ends the modal wait, so the caller can then read getPlugState.
		dispose();
	}

	/**
	 * Leaves mPlugState null so the caller can tell that no override was chosen.
	 */
	private void cancelButtonActionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * Returns null unless OK was pressed.
	 */
	public PlugData.OverridePlugState getPlugState() {
		return mPlugState;
	}

	/**
	 * Builds the widget tree. A dialog pane holds the details-and-choice panel in the centre and
	 * the OK/Cancel bar at the south, and both are laid out with FormLayout grids.
	 */
	private void initComponents() {
		DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();

		mDialogPane = new JPanel();
		mContentPanel = new JPanel();
		mSeparator1 = compFactory.createSeparator("Selected Plug Details");
		mLabel1 = new JLabel();
		mLabelPowerUnit = new JLabel();
		mLabel2 = new JLabel();
		mLabelPlug = new JLabel();
		mLabel3 = new JLabel();
		mLabelStatus = new JLabel();
		mLabel4 = new JLabel();
		mLabelDescription = new JLabel();
		mSeparator2 = compFactory.createSeparator("Change Plug Status");
		mPanel1 = new JPanel();
		mRadioButtonOn = new JRadioButton();
		mRadioButtonOff = new JRadioButton();
		mRadioButtonRestore = new JRadioButton();
		mButtonBar = new JPanel();
		mOkButton = new JButton();
		mCancelButton = new JButton();

		//======== this ========
		setTitle("Plug Status");
		setResizable(false);
		// Being modal, showing the dialog blocks the caller until OK or Cancel disposes it.
		setModal(true);
		CellConstraints cc = new CellConstraints();
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== mDialogPane ========
		{
			mDialogPane.setBorder(Borders.DIALOG_BORDER);
			mDialogPane.setLayout(new BorderLayout());

			//======== mContentPanel ========
			{
				mContentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
				// The grid has three columns: right-aligned labels, a gap, then filling values.
				// Odd rows hold widgets and even rows are gaps, so content sits in rows 1, 3, 5,
				// 7, 9, 11 and 13.
				mContentPanel.setLayout(new FormLayout(
					new ColumnSpec[] {
						new ColumnSpec(ColumnSpec.RIGHT, Sizes.DEFAULT, 1.0),
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
					},
					new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.UNRELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.UNRELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC
					}));
				// The separator spans all three columns: label, gap and value.
				mContentPanel.add(mSeparator1, cc.xywh(1, 1, 3, 1));

				//---- mLabel1 ----
				mLabel1.setText("Power Unit:");
				// Keeps the label's current style and adds bold.
				mLabel1.setFont(mLabel1.getFont().deriveFont(mLabel1.getFont().getStyle() | Font.BOLD));
				mContentPanel.add(mLabel1, cc.xy(1, 3));

				//---- mLabelPowerUnit ----
				mLabelPowerUnit.setText("text");
				// Placeholder text; setLabels replaces it once construction finishes.
				mContentPanel.add(mLabelPowerUnit, cc.xy(3, 3));

				//---- mLabel2 ----
				mLabel2.setText("Plug:");
				mLabel2.setFont(mLabel2.getFont().deriveFont(mLabel2.getFont().getStyle() | Font.BOLD));
				mContentPanel.add(mLabel2, cc.xy(1, 5));

				//---- mLabelPlug ----
				mLabelPlug.setText("text");
				mContentPanel.add(mLabelPlug, cc.xy(3, 5));

				//---- mLabel3 ----
				mLabel3.setText("Status:");
				mLabel3.setFont(mLabel3.getFont().deriveFont(mLabel3.getFont().getStyle() | Font.BOLD));
				mContentPanel.add(mLabel3, cc.xy(1, 7));

				//---- mLabelStatus ----
				mLabelStatus.setText("text");
				mContentPanel.add(mLabelStatus, cc.xy(3, 7));

				//---- mLabel4 ----
				mLabel4.setText("Description:");
				mLabel4.setFont(mLabel4.getFont().deriveFont(mLabel4.getFont().getStyle() | Font.BOLD));
				mContentPanel.add(mLabel4, cc.xy(1, 9));

				//---- mLabelDescription ----
				mLabelDescription.setText("text");
				mContentPanel.add(mLabelDescription, cc.xy(3, 9));
				mContentPanel.add(mSeparator2, cc.xywh(1, 11, 3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

				//======== mPanel1 ========
				{
					// Three equal-weight columns separated by gaps. The radio buttons sit in
					// column 3, the middle one, so they appear centred.
					mPanel1.setLayout(new FormLayout(
						new ColumnSpec[] {
							new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
						},
						new RowSpec[] {
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC
						}));

					//---- mRadioButtonOn ----
					mRadioButtonOn.setText("Force Plug On");
					// Default selection, which is used whenever setLabels matches no override.
					mRadioButtonOn.setSelected(true);
					mPanel1.add(mRadioButtonOn, cc.xywh(3, 1, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

					//---- mRadioButtonOff ----
					mRadioButtonOff.setText("Force Plug Off");
					mPanel1.add(mRadioButtonOff, cc.xywh(3, 3, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

					//---- mRadioButtonRestore ----
					mRadioButtonRestore.setText("Restore to Automatic");
					mPanel1.add(mRadioButtonRestore, cc.xywh(3, 5, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
				}
				// The choice panel spans all three columns in the last content row.
				mContentPanel.add(mPanel1, cc.xywh(1, 13, 3, 1, CellConstraints.FILL, CellConstraints.FILL));
			}
			mDialogPane.add(mContentPanel, BorderLayout.CENTER);

			//======== mButtonBar ========
			{
				mButtonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
				// A glue column pushes both buttons to the right edge, with OK in column 2 and
				// Cancel in column 4, separated by a related gap.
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
					@Override
					public void actionPerformed(ActionEvent e) {
						okButtonActionPerformed(e);
					}
				});
				mButtonBar.add(mOkButton, cc.xy(2, 1));

				//---- mCancelButton ----
				mCancelButton.setText("Cancel");
				mCancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						cancelButtonActionPerformed(e);
					}
				});
				mButtonBar.add(mCancelButton, cc.xy(4, 1));
			}
			mDialogPane.add(mButtonBar, BorderLayout.SOUTH);
		}
		contentPane.add(mDialogPane, BorderLayout.CENTER);
		// Fixed size, in line with setResizable(false).
		setSize(355, 305);
		// Centres the dialog on the owner that was passed to super.
		setLocationRelativeTo(getOwner());

		//---- buttonGroup1 ----
		ButtonGroup buttonGroup1 = new ButtonGroup();
		buttonGroup1.add(mRadioButtonOn);
		buttonGroup1.add(mRadioButtonOff);
		buttonGroup1.add(mRadioButtonRestore);
	}

	/**
	 * Widgets created in initComponents. setLabels fills the value labels, and the OK handler
	 * reads the radio buttons.
	 */
	private JPanel mDialogPane;
	private JPanel mContentPanel;
	private JComponent mSeparator1;
	private JLabel mLabel1;
	private JLabel mLabelPowerUnit;
	private JLabel mLabel2;
	private JLabel mLabelPlug;
	private JLabel mLabel3;
	private JLabel mLabelStatus;
	private JLabel mLabel4;
	private JLabel mLabelDescription;
	private JComponent mSeparator2;
	private JPanel mPanel1;
	private JRadioButton mRadioButtonOn;
	private JRadioButton mRadioButtonOff;
	private JRadioButton mRadioButtonRestore;
	private JPanel mButtonBar;
	private JButton mOkButton;
	private JButton mCancelButton;
}
