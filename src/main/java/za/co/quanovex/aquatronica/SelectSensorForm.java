/*
 * Shows a modal dialog in which the user picks one sensor name, fetched through
 * AquatronicaInterface from the given Configuration, and a from/to date range entered in a
 * DateForGraph panel. The constructor builds every component and then makes OK the default button.
 * OK copies the chosen name and both dates into fields and disposes the dialog, while Cancel only
 * disposes it. Because the dialog is modal, a caller's setVisible(true) returns only after the
 * dialog closes. The caller then reads the choice through getSelectedSensor, getFrom and getTo.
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
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.panels.DateForGraph;

public class SelectSensorForm extends JDialog
{
  /**
   * These stay null unless OK was pressed with a sensor chosen, so a null sensor name means the
   * dialog was cancelled or closed, or had no sensor to choose.
   */
  private String mSelectedSensorName = null;
  private Date mFrom = null;
  private Date mTo = null;

  public SelectSensorForm(Frame owner, Configuration pConfiguration)
  {
    super(owner);
    initComponents(pConfiguration);
    // mOkButton is only created inside initComponents, so this call must come after it. As the
    // default button, it lets Enter in the dialog trigger okButtonActionPerformed.
    getRootPane().setDefaultButton(mOkButton);
  }

  // buttons
  private void okButtonActionPerformed(ActionEvent e)
  {
    // With no sensor names returned the combo box has no selection, and OK closes the dialog as
    // Cancel does.
    if (mComboBoxSensors.getSelectedItem() == null)
    {
      dispose();
      return;
    }
    // The combo holds the elements of the sensor-name list, and toString turns the selected one
    // into the name that getSelectedSensor later returns.
    mSelectedSensorName = mComboBoxSensors.getSelectedItem().toString();
    // The dates are read from the panel only at this point, so getFrom and getTo give whatever the
    // panel held when OK was pressed.
    mFrom = mDateForGraph1.getFromDate();
    mTo = mDateForGraph1.getToDate();
    dispose();
  }

  private void cancelButtonActionPerformed(ActionEvent e)
  {
    dispose();
  }

  // Accessors
  public String getSelectedSensor()
  {
    return mSelectedSensorName;
  }

  public Date getFrom()
  {
    return mFrom;
  }

  public Date getTo()
  {
    return mTo;
  }

  private void initComponents(Configuration pConfiguration)
  {
    // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
    mDialogPane = new JPanel();
    mContentPanel = new JPanel();
    mLabel1 = new JLabel();
    // The sensor list is fetched once, while the dialog is built. A combo built from a non-empty
    // array starts with its first element selected; one built from an empty array starts with no
    // selection.
    mComboBoxSensors = new JComboBox<>(new AquatronicaInterface(pConfiguration).getSensorNames().toArray());
    mDateForGraph1 = new DateForGraph();
    mButtonBar = new JPanel();
    mOkButton = new JButton();
    mCancelButton = new JButton();
    CellConstraints cc = new CellConstraints();

    //======== this ========
    setResizable(false);
    setModal(true);
    setTitle("Select Sensor");
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    //======== mDialogPane ========
    {
      mDialogPane.setBorder(Borders.DIALOG_BORDER);
      mDialogPane.setLayout(new BorderLayout());

      //======== mContentPanel ========
      {
        mContentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        // Columns are label, gap, combo box, gap, and a filling column with weight 1.0 that takes
        // any extra width. Rows are the label row, a line gap and the date-panel row, which spans
        // all five columns.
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
                        FormFactory.DEFAULT_ROWSPEC
                }));

        //---- mLabel1 ----
        mLabel1.setText("Select the sensor:");
        mLabel1.setLabelFor(mComboBoxSensors);
        // OR-ing in Font.BOLD keeps any style the label font already had and adds bold to it.
        mLabel1.setFont(mLabel1.getFont().deriveFont(mLabel1.getFont().getStyle() | Font.BOLD));
        mContentPanel.add(mLabel1, cc.xy(1, 1));
        mContentPanel.add(mComboBoxSensors, cc.xy(3, 1));
        mContentPanel.add(mDateForGraph1, cc.xywh(1, 3, 5, 1));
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
        mOkButton.addActionListener(e -> okButtonActionPerformed(e));
        mButtonBar.add(mOkButton, cc.xy(2, 1));

        //---- mCancelButton ----
        mCancelButton.setText("Cancel");
        mCancelButton.addActionListener(e -> cancelButtonActionPerformed(e));
        mButtonBar.add(mCancelButton, cc.xy(4, 1));
      }
      mDialogPane.add(mButtonBar, BorderLayout.SOUTH);
    }
    contentPane.add(mDialogPane, BorderLayout.CENTER);
    setSize(495, 375);
    // This comes after setSize because the position is worked out from the dialog's current size,
    // so centring on the owner uses the fixed 495 by 375 size.
    setLocationRelativeTo(getOwner());
    // JFormDesigner - End of component initialization  //GEN-END:initComponents
  }

  // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
  private JPanel mDialogPane;
  private JPanel mContentPanel;
  private JLabel mLabel1;
  private JComboBox mComboBoxSensors;
  private DateForGraph mDateForGraph1;
  private JPanel mButtonBar;
  private JButton mOkButton;
  private JButton mCancelButton;
  // JFormDesigner - End of variables declaration  //GEN-END:variables
}
