/*
 * Shows a modal dialog in which the user picks an enabled water parameter type from the
 * Configuration, a tank fetched through AquatronicaInterface, and a from/to date range in a
 * DateForGraph panel. Either constructor, for a Frame or a Dialog owner, builds the components and
 * then runs init. OK bundles the two choices into a WaterParameterData, reads both dates and
 * disposes the dialog. Cancel only disposes it, leaving all three results null. A caller of
 * setVisible(true) is held until the dialog closes and then reads getWaterParameterData, getFrom
 * and getTo.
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
import java.awt.Dialog;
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

public class SelectWaterParameter extends JDialog
{
  /**
   * This stays null until OK is pressed, so a caller can tell OK from Cancel or a window close by
   * checking it for null.
   */
  private WaterParameterData mWaterParameterData = null;
  private Date mFrom = null;
  private Date mTo = null;

  public SelectWaterParameter(Frame owner, Configuration pConfiguration)
  {
    super(owner);
    initComponents(pConfiguration);
    init();
  }

  public SelectWaterParameter(Dialog owner, Configuration pConfiguration)
  {
    super(owner);
    initComponents(pConfiguration);
    init();
  }

  /**
   * Both constructors share this method and run it after initComponents, because mOkButton exists
   * only from then on. Making it the default button lets Enter trigger OK.
   */
  private void init()
  {
    getRootPane().setDefaultButton(mOkButton);
  }

  // buttons
  private void okButtonActionPerformed(ActionEvent e)
  {
    // The casts rely on the combos holding the elements of getWaterParameterTypesEnabled and
    // getTanks, as filled in initComponents. An empty list leaves its combo without a selection,
    // and the cast passes that null on to the WaterParameterData constructor.
    mWaterParameterData = new WaterParameterData((Configuration.WaterParameters.WaterParameterType) mComboBoxWaterParameters.getSelectedItem(), (Tank) mComboBoxTank.getSelectedItem());
    mFrom = mDateForGraph1.getFromDate();
    mTo = mDateForGraph1.getToDate();
    dispose();
  }

  // Accessors
  public WaterParameterData getWaterParameterData()
  {
    return mWaterParameterData;
  }
  public Date getFrom()
  {
    return mFrom;
  }

  public Date getTo()
  {
    return mTo;
  }

  private void cancelButtonActionPerformed(ActionEvent e)
  {
    dispose();
  }

  private void initComponents(Configuration pConfiguration)
  {
    // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
    mDialogPane = new JPanel();
    mButtonBar = new JPanel();
    mOkButton = new JButton();
    mCancelButton = new JButton();
    mContentPanel = new JPanel();
    mLabel1 = new JLabel();
    // Only enabled parameter types are offered, and with a non-empty list the first one starts
    // selected.
    mComboBoxWaterParameters = new JComboBox<>(pConfiguration.getWaterParameters().getWaterParameterTypesEnabled().toArray());
    mLabel4 = new JLabel();
    // Tanks are fetched once, when the dialog is built. The combo shows each entry by toString,
    // which for Tank is its name.
    mComboBoxTank = new JComboBox<>(new AquatronicaInterface(pConfiguration).getTanks().toArray());
    mDateForGraph1 = new DateForGraph();
    CellConstraints cc = new CellConstraints();

    //======== this ========
    setResizable(false);
    setModal(true);
    setTitle("Select Water Parameter");
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    //======== mDialogPane ========
    {
      mDialogPane.setBorder(Borders.DIALOG_BORDER);
      mDialogPane.setLayout(new BorderLayout());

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

      //======== mContentPanel ========
      {
        mContentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        // There are five rows: parameter label and combo, a line gap, tank label and combo, a line
        // gap, and the date panel spanning all five columns. The last column has weight 1.0 and
        // takes any extra width.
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
        mLabel1.setText("Select the water parameter:");
        mLabel1.setLabelFor(mComboBoxWaterParameters);
        mLabel1.setFont(mLabel1.getFont().deriveFont(mLabel1.getFont().getStyle() | Font.BOLD));
        mContentPanel.add(mLabel1, cc.xy(1, 1));
        mContentPanel.add(mComboBoxWaterParameters, cc.xy(3, 1));

        //---- mLabel4 ----
        mLabel4.setText("Select the tank:");
        mLabel4.setFont(mLabel4.getFont().deriveFont(mLabel4.getFont().getStyle() | Font.BOLD));
        // The tank label is right-aligned in column 1, so it sits against its combo when the
        // longer parameter label sets the column width.
        mContentPanel.add(mLabel4, cc.xywh(1, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
        mContentPanel.add(mComboBoxTank, cc.xy(3, 3));
        mContentPanel.add(mDateForGraph1, cc.xywh(1, 5, 5, 1));
      }
      mDialogPane.add(mContentPanel, BorderLayout.CENTER);
    }
    contentPane.add(mDialogPane, BorderLayout.CENTER);
    setSize(495, 400);
    // This comes after setSize so that centring on the owner uses the final 495 by 400 size.
    setLocationRelativeTo(getOwner());
    // JFormDesigner - End of component initialization  //GEN-END:initComponents
  }

  // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
  private JPanel mDialogPane;
  private JPanel mButtonBar;
  private JButton mOkButton;
  private JButton mCancelButton;
  private JPanel mContentPanel;
  private JLabel mLabel1;
  private JComboBox mComboBoxWaterParameters;
  private JLabel mLabel4;
  private JComboBox mComboBoxTank;
  private DateForGraph mDateForGraph1;
  // JFormDesigner - End of variables declaration  //GEN-END:variables
}
