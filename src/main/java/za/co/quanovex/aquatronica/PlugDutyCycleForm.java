/*
 * Shows a read-only dialog of on and off duty-cycle statistics for one power-unit plug over a date
 * range. Each constructor first builds the widgets with initComponents and then runs init to fill
 * the value labels; swapping that order would make init's setText calls hit null fields. init
 * creates an AquatronicaInterface from the configuration and asks it for totals, per-day averages
 * and per-day extremes, each printed as hours and minutes. The OK button and the window close
 * action both dispose the dialog.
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
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import za.co.quanovex.aquatronica.config.Configuration;

public class PlugDutyCycleForm extends JDialog
{
   /**
    * Frame-owned variant; it builds and fills the dialog exactly as the Dialog-owned constructor
    * below does.
    */
   public PlugDutyCycleForm(Frame owner, Configuration pConfiguration, PowerUnitPlug pPowerUnitPlug, 
                            Date pFrom, Date pTo)
   {
      super(owner);
      initComponents();
      init(pConfiguration, pPowerUnitPlug, pFrom, pTo);
   }

   public PlugDutyCycleForm(Dialog owner, Configuration pConfiguration, PowerUnitPlug pPowerUnitPlug, 
                            Date pFrom, Date pTo)
   {
      super(owner);
      initComponents();
      init(pConfiguration, pPowerUnitPlug, pFrom, pTo);
   }
   
   
   /**
    * Fills the value labels, which hold the placeholder "text" until this runs. Each time value is
    * treated as minutes: the cast to int drops any fraction, then / 60 gives hours and % 60 the
    * rest. For example 135.7 becomes 135, printed as "2 hours, 15 minutes".
    */
   private void init(Configuration pConfiguration, PowerUnitPlug pPowerUnitPlug, Date pFrom, Date pTo)
   {
      // Range endpoints show date and time to the minute, while the extreme days below show only
      // the date.
      SimpleDateFormat vSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      SimpleDateFormat vSDFDate = new SimpleDateFormat("yyyy-MM-dd");
      mLabelPlugName.setText(pPowerUnitPlug.toString()); // NON-NLS
      mLabelDateRange.setText(vSDF.format(pFrom) + "  to  " + vSDF.format(pTo)); // NON-NLS
      // One interface object per dialog; each statistic below is asked for separately with the
      // same plug and range, so it is called eight times.
      AquatronicaInterface vAI = new AquatronicaInterface(pConfiguration);
      double vOnTime = vAI.calculateTotalOnTime(pPowerUnitPlug, pFrom, pTo);
      double vOffTime = vAI.calculateTotalOffTime(pPowerUnitPlug, pFrom, pTo);
      // The cast binds tighter than / and %, so the whole-minute count is split, not the double.
      // Java's / and % keep the sign, so -75 would print as "-1 hours, -15 minutes".
      mLabelTotalTimeOn.setText((int)vOnTime / 60 + " hours, " + (int)vOnTime % 60 + " minutes");
      mLabelTotalTimeOff.setText((int)vOffTime / 60 + " hours, " + (int)vOffTime % 60 + " minutes");
      
      // Averages per day use the same minute split as the totals.
      double vAverageOnTime = vAI.calculateAverageOnTimePerDay(pPowerUnitPlug, pFrom, pTo);
      double vAverageOffTime = vAI.calculateAverageOffTimePerDay(pPowerUnitPlug, pFrom, pTo);
      mLabelAverageOnTime.setText((int)vAverageOnTime / 60 + " hours, " + (int)vAverageOnTime % 60 + " minutes");
      mLabelAverageOffTime.setText((int)vAverageOffTime / 60 + " hours, " + (int)vAverageOffTime % 60 + " minutes");
      
      // Extremes come back as a value paired with a date, and the date is shown after the time.
      AquatronicaInterface.ResultOnDate vMaximumOnTime = vAI.calculateMaximumOnTimePerDay(pPowerUnitPlug, pFrom, pTo);
      AquatronicaInterface.ResultOnDate vMaximumOffTime = vAI.calculateMaximumOffTimePerDay(pPowerUnitPlug, pFrom, pTo);
      // Only the date is checked; when it is null the value is never read and the label shows the
      // insufficient-data text instead.
      if (vMaximumOnTime.getDate() != null)
         mLabelMaximumOnTime.setText((int)vMaximumOnTime.getValue() / 60 + " hours, " + (int)vMaximumOnTime.getValue() % 60 + " minutes on " + vSDFDate.format(vMaximumOnTime.getDate()));
      else
         mLabelMaximumOnTime.setText("<Insufficient Data>");  // NON-NLS
      if (vMaximumOffTime.getDate() != null)
         mLabelMaximumOffTime.setText((int)vMaximumOffTime.getValue() / 60 + " hours, " + (int)vMaximumOffTime.getValue() % 60 + " minutes on " + vSDFDate.format(vMaximumOffTime.getDate()));
      else
         mLabelMaximumOffTime.setText("<Insufficient Data>");  // NON-NLS
      // Minimums follow the same null-date rule as the maximums above.
      AquatronicaInterface.ResultOnDate vMinimumOnTime = vAI.calculateMinimumOnTimePerDay(pPowerUnitPlug, pFrom, pTo);
      AquatronicaInterface.ResultOnDate vMinimumOffTime = vAI.calculateMinimumOffTimePerDay(pPowerUnitPlug, pFrom, pTo);
      if (vMinimumOnTime.getDate() != null)
         mLabelMinimumOnTime.setText((int)vMinimumOnTime.getValue() / 60 + " hours, " + (int)vMinimumOnTime.getValue() % 60 + " minutes on " + vSDFDate.format(vMinimumOnTime.getDate()));
      else
         mLabelMinimumOnTime.setText("<Insufficient Data>");  // NON-NLS
      if (vMinimumOffTime.getDate() != null)
         mLabelMinimumOffTime.setText((int)vMinimumOffTime.getValue() / 60 + " hours, " + (int)vMinimumOffTime.getValue() % 60 + " minutes on " + vSDFDate.format(vMinimumOffTime.getDate()));
      else
         mLabelMinimumOffTime.setText("<Insufficient Data>");  // NON-NLS
   }

   
   /**
    * Closes the dialog, with the same effect as the window's close button under DISPOSE_ON_CLOSE.
    */
   private void okButtonActionPerformed(ActionEvent e)
   {
      dispose();
   }

   /**
    * Builds the widget tree: a bordered pane with a three-column form in the centre and a
    * right-aligned OK button bar at the bottom. It sets a fixed size and centres on the owner but
    * does not show the dialog, so the caller must call setVisible.
    */
   private void initComponents()
   {
      // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
      DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
      mDialogPane = new JPanel();
      mContentPanel = new JPanel();
      // Separators carry the three section headings and span all three form columns when added.
      mSeparator1 = compFactory.createSeparator("Basic Statistics");
      mLabel1 = new JLabel();
      mLabelPlugName = new JLabel();
      mLabel2 = new JLabel();
      mLabelDateRange = new JLabel();
      mLabel3 = new JLabel();
      mLabelTotalTimeOn = new JLabel();
      mLabel4 = new JLabel();
      mLabelTotalTimeOff = new JLabel();
      mSeparator2 = compFactory.createSeparator("Averages");
      mLabel5 = new JLabel();
      mLabelAverageOnTime = new JLabel();
      mLabel6 = new JLabel();
      mLabelAverageOffTime = new JLabel();
      mSeparator3 = compFactory.createSeparator("Extremes");
      mLabel7 = new JLabel();
      mLabelMaximumOnTime = new JLabel();
      mLabel8 = new JLabel();
      mLabelMaximumOffTime = new JLabel();
      mLabel9 = new JLabel();
      mLabelMinimumOnTime = new JLabel();
      mLabel10 = new JLabel();
      mLabelMinimumOffTime = new JLabel();
      mButtonBar = new JPanel();
      mOkButton = new JButton();
      // A single CellConstraints is reused for every add; each xy or xywh call resets it just
      // before the add that uses it.
      CellConstraints cc = new CellConstraints();

      //======== this ========
      setTitle("Plug Duty Cycle"); // NON-NLS
      // Closing only disposes this dialog; nothing else is notified.
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      Container contentPane = getContentPane();
      contentPane.setLayout(new BorderLayout());

      //======== mDialogPane ========
      {
         mDialogPane.setBorder(Borders.DIALOG_BORDER);
         mDialogPane.setLayout(new BorderLayout());

         //======== mContentPanel ========
         {
            // Column 1 holds the right-aligned bold captions, column 2 is the standard label gap
            // and column 3 holds the values; columns 1 and 3 share spare width equally with weight
            // 1.0. Rows alternate content and gap, so content sits on odd rows 1 to 25, and the
            // unrelated gaps at rows 10 and 16 set the three sections apart.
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
                  FormFactory.LINE_GAP_ROWSPEC,
                  FormFactory.DEFAULT_ROWSPEC,
                  FormFactory.LINE_GAP_ROWSPEC,
                  FormFactory.DEFAULT_ROWSPEC,
                  FormFactory.UNRELATED_GAP_ROWSPEC,
                  FormFactory.DEFAULT_ROWSPEC,
                  FormFactory.LINE_GAP_ROWSPEC,
                  FormFactory.DEFAULT_ROWSPEC,
                  FormFactory.LINE_GAP_ROWSPEC,
                  FormFactory.DEFAULT_ROWSPEC,
                  FormFactory.LINE_GAP_ROWSPEC,
                  FormFactory.DEFAULT_ROWSPEC,
                  FormFactory.LINE_GAP_ROWSPEC,
                  FormFactory.DEFAULT_ROWSPEC
               }));
            // First heading spans columns 1 to 3 on row 1.
            mContentPanel.add(mSeparator1, cc.xywh(1, 1, 3, 1));

            //---- mLabel1 ----
            mLabel1.setText("Plug:"); // NON-NLS
            // ORs bold into the current font style, so any existing style such as italic is kept.
            mLabel1.setFont(mLabel1.getFont().deriveFont(mLabel1.getFont().getStyle() | Font.BOLD));
            // Each caption sits in column 1 and its value in column 3 of the same odd row.
            mContentPanel.add(mLabel1, cc.xy(1, 3));

            //---- mLabelPlugName ----
            mLabelPlugName.setText("text"); // NON-NLS
            // Placeholder text that init replaces.
            mContentPanel.add(mLabelPlugName, cc.xy(3, 3));

            //---- mLabel2 ----
            mLabel2.setText("Date Range:"); // NON-NLS
            mLabel2.setFont(mLabel2.getFont().deriveFont(mLabel2.getFont().getStyle() | Font.BOLD));
            mContentPanel.add(mLabel2, cc.xy(1, 5));

            //---- mLabelDateRange ----
            mLabelDateRange.setText("text"); // NON-NLS
            mContentPanel.add(mLabelDateRange, cc.xy(3, 5));

            //---- mLabel3 ----
            mLabel3.setText("Total Time On:"); // NON-NLS
            mLabel3.setFont(mLabel3.getFont().deriveFont(mLabel3.getFont().getStyle() | Font.BOLD));
            mContentPanel.add(mLabel3, cc.xy(1, 7));

            //---- mLabelTotalTimeOn ----
            mLabelTotalTimeOn.setText("text"); // NON-NLS
            mContentPanel.add(mLabelTotalTimeOn, cc.xy(3, 7));

            //---- mLabel4 ----
            mLabel4.setText("Total Time Off:"); // NON-NLS
            mLabel4.setFont(mLabel4.getFont().deriveFont(mLabel4.getFont().getStyle() | Font.BOLD));
            mContentPanel.add(mLabel4, cc.xy(1, 9));

            //---- mLabelTotalTimeOff ----
            mLabelTotalTimeOff.setText("text"); // NON-NLS
            mContentPanel.add(mLabelTotalTimeOff, cc.xy(3, 9));
            // Second heading on row 11, just after the unrelated gap at row 10.
            mContentPanel.add(mSeparator2, cc.xywh(1, 11, 3, 1));

            //---- mLabel5 ----
            mLabel5.setText("Average Time On Per Day:"); // NON-NLS
            mLabel5.setFont(mLabel5.getFont().deriveFont(mLabel5.getFont().getStyle() | Font.BOLD));
            mContentPanel.add(mLabel5, cc.xy(1, 13));

            //---- mLabelAverageOnTime ----
            mLabelAverageOnTime.setText("text"); // NON-NLS
            mContentPanel.add(mLabelAverageOnTime, cc.xy(3, 13));

            //---- mLabel6 ----
            mLabel6.setText("Average Time Off Per Day:"); // NON-NLS
            mLabel6.setFont(mLabel6.getFont().deriveFont(mLabel6.getFont().getStyle() | Font.BOLD));
            mContentPanel.add(mLabel6, cc.xy(1, 15));

            //---- mLabelAverageOffTime ----
            mLabelAverageOffTime.setText("text"); // NON-NLS
            mContentPanel.add(mLabelAverageOffTime, cc.xy(3, 15));
            // Third heading on row 17, just after the unrelated gap at row 16.
            mContentPanel.add(mSeparator3, cc.xywh(1, 17, 3, 1));

            //---- mLabel7 ----
            mLabel7.setText("Maximum Time On Per Day:"); // NON-NLS
            mLabel7.setFont(mLabel7.getFont().deriveFont(mLabel7.getFont().getStyle() | Font.BOLD));
            mContentPanel.add(mLabel7, cc.xy(1, 19));

            //---- mLabelMaximumOnTime ----
            mLabelMaximumOnTime.setText("text"); // NON-NLS
            mContentPanel.add(mLabelMaximumOnTime, cc.xy(3, 19));

            //---- mLabel8 ----
            mLabel8.setText("Maximum Time Off Per Day:"); // NON-NLS
            mLabel8.setFont(mLabel8.getFont().deriveFont(mLabel8.getFont().getStyle() | Font.BOLD));
            mContentPanel.add(mLabel8, cc.xy(1, 21));

            //---- mLabelMaximumOffTime ----
            mLabelMaximumOffTime.setText("text"); // NON-NLS
            mContentPanel.add(mLabelMaximumOffTime, cc.xy(3, 21));

            //---- mLabel9 ----
            mLabel9.setText("Minimum Time On Per Day:"); // NON-NLS
            mLabel9.setFont(mLabel9.getFont().deriveFont(mLabel9.getFont().getStyle() | Font.BOLD));
            mContentPanel.add(mLabel9, cc.xy(1, 23));

            //---- mLabelMinimumOnTime ----
            mLabelMinimumOnTime.setText("text"); // NON-NLS
            mContentPanel.add(mLabelMinimumOnTime, cc.xy(3, 23));

            //---- mLabel10 ----
            mLabel10.setText("Minimum Time Off Per Day:"); // NON-NLS
            mLabel10.setFont(mLabel10.getFont().deriveFont(mLabel10.getFont().getStyle() | Font.BOLD));
            mContentPanel.add(mLabel10, cc.xy(1, 25));

            //---- mLabelMinimumOffTime ----
            mLabelMinimumOffTime.setText("text"); // NON-NLS
            // Row 25 is the last row spec. Another statistic would need a gap spec and a content
            // spec added above, then row 27.
            mContentPanel.add(mLabelMinimumOffTime, cc.xy(3, 25));
         }
         mDialogPane.add(mContentPanel, BorderLayout.CENTER);

         //======== mButtonBar ========
         {
            mButtonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
            // The glue column takes all spare width and pushes the button column to the right; the
            // single row has preferred height.
            mButtonBar.setLayout(new FormLayout(
               new ColumnSpec[] {
                  FormFactory.GLUE_COLSPEC,
                  FormFactory.BUTTON_COLSPEC
               },
               RowSpec.decodeSpecs("pref"))); // NON-NLS

            //---- mOkButton ----
            mOkButton.setText("OK"); // NON-NLS
            // Forwards the click to okButtonActionPerformed, which disposes the dialog.
            mOkButton.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
               {
                  okButtonActionPerformed(e);
               }
            });
            // Column 2 is the button column; column 1 is the glue.
            mButtonBar.add(mOkButton, cc.xy(2, 1));
         }
         mDialogPane.add(mButtonBar, BorderLayout.SOUTH);
      }
      contentPane.add(mDialogPane, BorderLayout.CENTER);
      // Fixed size with no pack, so the window does not grow to fit long label text such as a long
      // plug name.
      setSize(610, 390);
      // Comes after setSize so the centring uses the final size; the owner is the one passed to
      // super.
      setLocationRelativeTo(getOwner());
   }

   /**
    * Assigned only in initComponents; mLabel1 to mLabel10 are fixed captions, and the mLabel value
    * fields are written by init.
    */
   private JPanel mDialogPane;
   private JPanel mContentPanel;
   private JComponent mSeparator1;
   private JLabel mLabel1;
   private JLabel mLabelPlugName;
   private JLabel mLabel2;
   private JLabel mLabelDateRange;
   private JLabel mLabel3;
   private JLabel mLabelTotalTimeOn;
   private JLabel mLabel4;
   private JLabel mLabelTotalTimeOff;
   private JComponent mSeparator2;
   private JLabel mLabel5;
   private JLabel mLabelAverageOnTime;
   private JLabel mLabel6;
   private JLabel mLabelAverageOffTime;
   private JComponent mSeparator3;
   private JLabel mLabel7;
   private JLabel mLabelMaximumOnTime;
   private JLabel mLabel8;
   private JLabel mLabelMaximumOffTime;
   private JLabel mLabel9;
   private JLabel mLabelMinimumOnTime;
   private JLabel mLabel10;
   private JLabel mLabelMinimumOffTime;
   private JPanel mButtonBar;
   private JButton mOkButton;
   // JFormDesigner - End of variables declaration  //GEN-END:variables
}
