/*
 * Builds a dialog that shows summary statistics for one sensor over a date range. Each constructor
 * first builds the widgets in initComponents and then calls init, which writes the sensor name,
 * the formatted range and the results of AquatronicaInterface's mean, interquartile mean, maximum,
 * minimum, variance and standard deviation calculations into labels. That order is required,
 * because init writes to labels that exist only after initComponents has run. The OK button and
 * the window's close action both dispose the dialog.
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

import net.za.quanovex.javaconfig.utils.StringUtils;

import za.co.quanovex.aquatronica.config.Configuration;

/**
 * Show the sensor statistics for a given date range and sensor
 */
public class SensorStatisticsForm extends JDialog
{
	/**
	 * Builds the dialog for a frame owner; the statistics are computed during construction, so the
	 * dialog is fully filled in before the caller shows it.
	 */
	public SensorStatisticsForm(Frame owner, Configuration pConfiguration, String pSelectedSensor, Date pFrom, Date pTo)
	{
		super(owner);
		
		// Must come before init, whose label fields are still null until this call creates them.
		initComponents();
		
		init(pConfiguration, pSelectedSensor, pFrom, pTo);
	}

	/**
	 * Same as the frame constructor, but owned by another dialog, so it can be opened from a
	 * dialog as well as from the main window.
	 */
	public SensorStatisticsForm(Dialog owner, Configuration pConfiguration, String pSelectedSensor, Date pFrom, Date pTo)
	{
		super(owner);
		
		initComponents();
		
		init(pConfiguration, pSelectedSensor, pFrom, pTo);
	}
	
	/**
	 * Computes each statistic with its own call on one AquatronicaInterface built from the given
	 * configuration, always for the same sensor name and the same from and to dates, and puts the
	 * result into the matching value label.
	 */
	private void init(Configuration pConfiguration, String pSelectedSensor, Date pFrom, Date pTo)
	{
		// Minute precision, so seconds are not shown; one local formatter serves the range label
		// and both extreme labels.
		SimpleDateFormat vSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		mLabelSensorName.setText(pSelectedSensor);
		// The range reads as the start time, "  to  " and the end time, in the order the caller
		// passed them.
		mLabelDateRange.setText(vSDF.format(pFrom) + "  to  " + vSDF.format(pTo));
		AquatronicaInterface vAI = new AquatronicaInterface(pConfiguration);
		mLabelMean.setText(StringUtils.formatDecimal(vAI.calculateMeanSensorValue(pSelectedSensor, pFrom, pTo), "0.00###"));
		mLabelInterquartileMean.setText(StringUtils.formatDecimal(vAI.calculateInterquartileMeanSensorValue(pSelectedSensor, pFrom, pTo), "0.00###"));
		// The maximum and minimum come back as ResultOnDate pairs, so the label can show when the
		// extreme happened as well as its value.
		AquatronicaInterface.ResultOnDate vMaximum = vAI.calculateMaximumSensorValue(pSelectedSensor, pFrom, pTo);
		AquatronicaInterface.ResultOnDate vMinimum = vAI.calculateMinimumSensorValue(pSelectedSensor, pFrom, pTo);
		// Shown as the value, " on " and the formatted date of that reading.
		mLabelMaximum.setText(StringUtils.formatDecimal(vMaximum.getValue(), "0.00###") + " on " + vSDF.format(vMaximum.getDate()));
		mLabelMinimum.setText(StringUtils.formatDecimal(vMinimum.getValue(), "0.00###") + " on " + vSDF.format(vMinimum.getDate()));
		mLabelVariance.setText(StringUtils.formatDecimal(vAI.calculateVarianceSensorValue(pSelectedSensor, pFrom, pTo), "0.00###"));
		mLabelStandardDeviation.setText(StringUtils.formatDecimal(vAI.calculateStandardDeviationSensorValue(pSelectedSensor, pFrom, pTo), "0.00###"));
	}
	
	/**
	 * Disposing releases the dialog's window resources, which gives the same effect as the
	 * DISPOSE_ON_CLOSE setting in initComponents.
	 */
	private void okButtonActionPerformed(ActionEvent e)
	{
		dispose();
	}
	
	/**
	 * Creates every widget and places it in a FormLayout grid; init later replaces the "text"
	 * placeholders in the value labels.
	 */
	private void initComponents()
	{
		// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
		DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
		mDialogPane = new JPanel();
		mContentPanel = new JPanel();
		mSeparator1 = compFactory.createSeparator("Basic Statistics");
		mLabel1 = new JLabel();
		mLabelSensorName = new JLabel();
		mLabel2 = new JLabel();
		mLabelDateRange = new JLabel();
		mSeparator2 = compFactory.createSeparator("Extremes");
		mLabel4 = new JLabel();
		mLabelMaximum = new JLabel();
		mLabel5 = new JLabel();
		mLabelMinimum = new JLabel();
		mSeparator3 = compFactory.createSeparator("Deviations");
		mLabel3 = new JLabel();
		mLabelMean = new JLabel();
		mLabel8 = new JLabel();
		mLabelInterquartileMean = new JLabel();
		mLabel7 = new JLabel();
		mLabelVariance = new JLabel();
		mLabel6 = new JLabel();
		mLabelStandardDeviation = new JLabel();
		mButtonBar = new JPanel();
		mOkButton = new JButton();
		CellConstraints cc = new CellConstraints();

		//======== this ========
		setTitle("Sensor Statistics");
		// Closing the window disposes it rather than only hiding it.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== mDialogPane ========
		{
			mDialogPane.setBorder(Borders.DIALOG_BORDER);
			mDialogPane.setLayout(new BorderLayout());

			//======== mContentPanel ========
			{
				// Three columns: right-aligned captions, a label gap, then value labels that fill
				// the rest. The 21 rows alternate content and line gaps, so content sits in odd
				// rows 1 to 21: three full-width separators in rows 1, 7 and 13 and eight caption
				// and value pairs in between.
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
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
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

				//---- mSeparator1 ----
				mContentPanel.add(mSeparator1, cc.xywh(1, 1, 3, 1));

				//---- mLabel1 ----
				mLabel1.setText("Sensor:");
				// Captions use bold 13-point Helvetica; value labels keep the default font, which
				// sets them apart.
				mLabel1.setFont(new Font("Helvetica", Font.BOLD, 13));
				mContentPanel.add(mLabel1, cc.xy(1, 3));

				//---- mLabelSensorName ----
				mLabelSensorName.setText("text");
				// Placeholder only; init overwrites it with the selected sensor name.
				mContentPanel.add(mLabelSensorName, cc.xy(3, 3));

				//---- mLabel2 ----
				mLabel2.setText("Date Range:");
				mLabel2.setFont(new Font("Helvetica", Font.BOLD, 13));
				mContentPanel.add(mLabel2, cc.xy(1, 5));

				//---- mLabelDateRange ----
				mLabelDateRange.setText("text");
				mContentPanel.add(mLabelDateRange, cc.xy(3, 5));

				//---- mSeparator2 ----
				mContentPanel.add(mSeparator2, cc.xywh(1, 7, 3, 1));

				//---- mLabel4 ----
				mLabel4.setText("Maximum:");
				mLabel4.setFont(new Font("Helvetica", Font.BOLD, 13));
				mContentPanel.add(mLabel4, cc.xy(1, 9));

				//---- mLabelMaximum ----
				mLabelMaximum.setText("text");
				mContentPanel.add(mLabelMaximum, cc.xy(3, 9));

				//---- mLabel5 ----
				mLabel5.setText("Minimum:");
				mLabel5.setFont(new Font("Helvetica", Font.BOLD, 13));
				mContentPanel.add(mLabel5, cc.xy(1, 11));

				//---- mLabelMinimum ----
				mLabelMinimum.setText("text");
				mContentPanel.add(mLabelMinimum, cc.xy(3, 11));

				//---- mSeparator3 ----
				mContentPanel.add(mSeparator3, cc.xywh(1, 13, 3, 1));

				//---- mLabel3 ----
				mLabel3.setText("Mean:");
				mLabel3.setFont(new Font("Helvetica", Font.BOLD, 13));
				mContentPanel.add(mLabel3, cc.xy(1, 15));

				//---- mLabelMean ----
				mLabelMean.setText("text");
				mContentPanel.add(mLabelMean, cc.xy(3, 15));

				//---- mLabel8 ----
				mLabel8.setText("Interquartile Mean:");
				mLabel8.setFont(new Font("Helvetica", Font.BOLD, 13));
				mContentPanel.add(mLabel8, cc.xy(1, 17));

				//---- mLabelInterquartileMean ----
				mLabelInterquartileMean.setText("text");
				mContentPanel.add(mLabelInterquartileMean, cc.xy(3, 17));

				//---- mLabel7 ----
				mLabel7.setText("Variance:");
				mLabel7.setFont(new Font("Helvetica", Font.BOLD, 13));
				mContentPanel.add(mLabel7, cc.xy(1, 19));

				//---- mLabelVariance ----
				mLabelVariance.setText("text");
				mContentPanel.add(mLabelVariance, cc.xy(3, 19));

				//---- mLabel6 ----
				mLabel6.setText("Standard Deviation:");
				mLabel6.setFont(new Font("Helvetica", Font.BOLD, 13));
				mContentPanel.add(mLabel6, cc.xy(1, 21));

				//---- mLabelStandardDeviation ----
				mLabelStandardDeviation.setText("text");
				mContentPanel.add(mLabelStandardDeviation, cc.xy(3, 21));
			}
			mDialogPane.add(mContentPanel, BorderLayout.CENTER);

			//======== mButtonBar ========
			{
				mButtonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
				// The glue column takes the spare width, which pushes the OK button in column 2 to
				// the right edge.
				mButtonBar.setLayout(new FormLayout(
					new ColumnSpec[] {
						FormFactory.GLUE_COLSPEC,
						FormFactory.BUTTON_COLSPEC
					},
					RowSpec.decodeSpecs("pref")));

				//---- mOkButton ----
				mOkButton.setText("OK");
				// Forwards the click to okButtonActionPerformed.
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
		// A fixed size is used instead of pack, so very long values may be clipped.
		setSize(610, 390);
		// Runs after setSize so that the centring over the owner uses the final dimensions.
		setLocationRelativeTo(getOwner());
		// JFormDesigner - End of component initialization  //GEN-END:initComponents
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JPanel mDialogPane;
	/**
	 * The mLabelSensorName, mLabelDateRange, mLabelMaximum, mLabelMinimum, mLabelMean,
	 * mLabelInterquartileMean, mLabelVariance and mLabelStandardDeviation fields are the ones init
	 * fills in; the numbered mLabel fields hold fixed captions.
	 */
	private JPanel mContentPanel;
	private JComponent mSeparator1;
	private JLabel mLabel1;
	private JLabel mLabelSensorName;
	private JLabel mLabel2;
	private JLabel mLabelDateRange;
	private JComponent mSeparator2;
	private JLabel mLabel4;
	private JLabel mLabelMaximum;
	private JLabel mLabel5;
	private JLabel mLabelMinimum;
	private JComponent mSeparator3;
	private JLabel mLabel3;
	private JLabel mLabelMean;
	private JLabel mLabel8;
	private JLabel mLabelInterquartileMean;
	private JLabel mLabel7;
	private JLabel mLabelVariance;
	private JLabel mLabel6;
	private JLabel mLabelStandardDeviation;
	private JPanel mButtonBar;
	private JButton mOkButton;
	// JFormDesigner - End of variables declaration  //GEN-END:variables
}
