/*
 * Modal dialog for choosing a power unit, one of its plugs and a date range. Power unit names are
 * loaded once when the combo box is built. Each change of unit clears the plug list and reloads it
 * for the selected unit, and the constructor runs that reload once by hand so the list matches the
 * initial unit. OK stores a PowerUnitPlug and the dates from DateForGraph, while Cancel leaves all
 * three null.
 */
package za.co.quanovex.aquatronica;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.panels.DateForGraph;

public class SelectPlugForm extends JDialog {
	private Configuration mConfiguration;
	private PowerUnitPlug mPowerUnitPlug = null;
	private Date mFrom;
	private Date mTo;
	
	public SelectPlugForm(Frame owner, Configuration pConfiguration) {
		super(owner);
		initComponents(pConfiguration);
		// Must be set before the manual reload below, which builds an AquatronicaInterface from
		// it. That is why initComponents receives the configuration as a parameter: the field is
		// still null at that point.
		mConfiguration = pConfiguration;
		// Passing null is harmless because the handler never reads its event.
		comboBoxPowerUnitItemStateChanged(null);
		
		// Makes Enter trigger OK.
		getRootPane().setDefaultButton(mOkButton);
	}

	private void okButtonActionPerformed(ActionEvent e) {
		// With no plug to choose OK closes the dialog as Cancel does; the plug list is empty
		// whenever the power unit list is.
		if (mComboBoxPlug.getSelectedItem() == null) {
			dispose();
			return;
		}
		// Both names come from toString on the selected combo items.
		mPowerUnitPlug = new PowerUnitPlug(mComboBoxPowerUnit.getSelectedItem().toString(), 
			mComboBoxPlug.getSelectedItem().toString());
		
		// The dates are read only on OK, so after Cancel getFrom and getTo return null.
		mFrom = mDateForGraph1.getFromDate();
		mTo = mDateForGraph1.getToDate();
		
		dispose();
	}

	private void cancelButtonActionPerformed(ActionEvent e) {
		dispose();
	}

	public Date getFrom() {
		return mFrom;
	}

	public Date getTo() {
		return mTo;
	}

	/**
	 * Null unless OK was pressed while a plug was selected.
	 */
	public PowerUnitPlug getSelectedPlug() {
		return mPowerUnitPlug;
	}

	/**
	 * Rebuilds the plug list for the currently selected power unit. It is called from the item
	 * listener and once from the constructor. Because it always clears the list before filling it,
	 * repeated calls never duplicate entries.
	 */
	private void comboBoxPowerUnitItemStateChanged(ItemEvent e) {
		// The cast holds because the plug combo is created with no arguments, which gives it a
		// DefaultComboBoxModel.
		DefaultComboBoxModel vModel = (DefaultComboBoxModel)mComboBoxPlug.getModel();
		vModel.removeAllElements();
		// With no power units stored yet there is no unit to list plugs for.
		if (mComboBoxPowerUnit.getSelectedItem() == null) {
			return;
		}
		
		// A new AquatronicaInterface is built on every reload.
		List<String> vPlugNames = new AquatronicaInterface(mConfiguration).getPlugNames(
			mComboBoxPowerUnit.getSelectedItem().toString());
		
		for (String vPlugName : vPlugNames) {
			vModel.addElement(vPlugName);
		}
	}
	
	private void initComponents(Configuration pConfiguration) {
		mDialogPane = new JPanel();
		mContentPanel = new JPanel();
		mLabel1 = new JLabel();
		// The power unit list is fixed from here on. Its first entry starts selected, or nothing
		// is selected when the list is empty.
		mComboBoxPowerUnit = new JComboBox(new AquatronicaInterface(pConfiguration).getPowerUnitNames().toArray());
		mLabel2 = new JLabel();
		mComboBoxPlug = new JComboBox();
		mDateForGraph1 = new DateForGraph();
		mButtonBar = new JPanel();
		mOkButton = new JButton();
		mCancelButton = new JButton();

		//======== this ========
		setResizable(false);
		setModal(true);
		setTitle("Select Plug");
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
				mContentPanel.setLayout(new FormLayout(
					new ColumnSpec[] {
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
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

				//---- mLabel1 ----
				mLabel1.setText("Select Power Unit:");
				mContentPanel.add(mLabel1, cc.xy(1, 1));

				//---- mComboBoxPowerUnit ----
				mComboBoxPowerUnit.addItemListener(new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						comboBoxPowerUnitItemStateChanged(e);
					}
				});
				mContentPanel.add(mComboBoxPowerUnit, cc.xy(3, 1));

				//---- mLabel2 ----
				mLabel2.setText("Select Plug:");
				mContentPanel.add(mLabel2, cc.xy(1, 3));
				mContentPanel.add(mComboBoxPlug, cc.xy(3, 3));
				// The date panel spans all five columns of the third content row.
				mContentPanel.add(mDateForGraph1, cc.xywh(1, 5, 5, 1));
			}
			mDialogPane.add(mContentPanel, BorderLayout.CENTER);

			//======== mButtonBar ========
			{
				mButtonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
				// A glue column pushes OK and Cancel to the right, with a related gap between
				// them.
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
		// Fixed size, in line with setResizable(false), then centred on the owner.
		setSize(495, 405);
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Widgets created in initComponents. The combo boxes and date panel are read when OK is
	 * pressed.
	 */
	private JPanel mDialogPane;
	private JPanel mContentPanel;
	private JLabel mLabel1;
	private JComboBox mComboBoxPowerUnit;
	private JLabel mLabel2;
	private JComboBox mComboBoxPlug;
	private DateForGraph mDateForGraph1;
	private JPanel mButtonBar;
	private JButton mOkButton;
	private JButton mCancelButton;
}
