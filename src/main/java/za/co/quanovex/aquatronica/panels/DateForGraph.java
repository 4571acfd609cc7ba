/*
 * Lets the user pick a graph's date range from a group of mutually exclusive radio buttons and
 * reports it as a from/to pair. getFromDate and getToDate check the buttons in the same order, and
 * every choice except Custom Dates is worked out from the current clock at call time. Only Custom
 * Dates reads the two date choosers. A shared handler keeps the choosers enabled only while that
 * button is selected; it runs once from the constructor and again whenever the All or Custom Dates
 * button changes state.
 */
package za.co.quanovex.aquatronica.panels;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;
import com.jgoodies.plaf.plastic.Plastic3DLookAndFeel;
import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import net.za.quanovex.javaconfig.utils.DateUtils;

import za.co.quanovex.aquatronica.helpers.GUIUtils;

public class DateForGraph extends JPanel {

	/**
	 * Constructor
	 */
	public DateForGraph() {
		// Must come first, because the handler call below and both getters read fields that only
		// initComponents assigns.
		initComponents();

		// The handler ignores its event argument, so passing null is enough to set the choosers'
		// starting state. Today is preselected, so the choosers start disabled.
		radioButtonCustomDatesItemStateChanged(null);
	}

	/**
	 * Returns the lower bound of the chosen range, checking the buttons in the same order as
	 * getToDate so the two always describe the same choice.
	 */
	public Date getFromDate() {
		if (mRadioButtonToday.isSelected()) {
			return DateUtils.makeStartOfDay(new Date());
		} else if (mRadioButtonYesterday.isSelected()) {
			// Offsets now by -1 in Calendar.DATE units, then applies makeStartOfDay.
			return DateUtils.makeStartOfDay(DateUtils.add(new Date(), Calendar.DATE, -1));
		} else if (mRadioButtonPast2Days.isSelected()) {
			// Uses the same -1 day offset as Yesterday, so this bound is the same as Yesterday's;
			// the two choices differ only in getToDate.
			return DateUtils.makeStartOfDay(DateUtils.add(new Date(), Calendar.DATE, -1));
		} else if (mRadioButtonPastWeek.isSelected()) {
			// Offsets by -7 days before makeStartOfDay. Paired with getToDate's end of today, the
			// range covers the offset day through today.
			return DateUtils.makeStartOfDay(DateUtils.add(new Date(), Calendar.DATE, -7));
		} else if (mRadioButtonPastMonth.isSelected()) {
			// The month is a fixed 30-day offset, not a calendar month.
			return DateUtils.makeStartOfDay(DateUtils.add(new Date(), Calendar.DATE, -30));
		} else if (mRadioButtonCustomDates.isSelected()) {
			// Returns the chooser's value as entered, with no start- or end-of-day adjustment.
			return mDateChooserFrom.getDate();
		} else if (mRadioButtonAll.isSelected()) {
			// Epoch time zero serves as a lower bound that comes before any real reading.
			return new Date(0L);
		} else {
			// Reached only when no button in the group is selected.
			throw new RuntimeException("Unknown date selected");
		}
	}

	public Date getToDate() {
		if (mRadioButtonToday.isSelected()) {
			return DateUtils.makeEndOfDay(new Date());
		} else if (mRadioButtonYesterday.isSelected()) {
			return DateUtils.makeEndOfDay(DateUtils.add(new Date(), Calendar.DATE, -1));
		} else if (mRadioButtonPast2Days.isSelected()) {
			// Past 2 Days, Past Week, Past Month and All all end at the end of today; they differ
			// only in their start bound.
			return DateUtils.makeEndOfDay(new Date());
		} else if (mRadioButtonPastWeek.isSelected()) {
			return DateUtils.makeEndOfDay(new Date());
		} else if (mRadioButtonPastMonth.isSelected()) {
			return DateUtils.makeEndOfDay(new Date());
		} else if (mRadioButtonCustomDates.isSelected()) {
			return mDateChooserTo.getDate();
		} else if (mRadioButtonAll.isSelected()) {
			return DateUtils.makeEndOfDay(new Date());
		} else {
			throw new RuntimeException("Unknown date selected");
		}
	}

	private void radioButtonCustomDatesItemStateChanged(ItemEvent e) {
		// Reads the Custom Dates button directly rather than the event, so the same result follows
		// whichever button fired it.
		mDateChooserFrom.setEnabled(mRadioButtonCustomDates.isSelected());
		mDateChooserTo.setEnabled(mRadioButtonCustomDates.isSelected());
	}

	private void initComponents() {
		// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
		DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
		mSeparator1 = compFactory.createSeparator("Select Graph Date Range");
		mRadioButtonToday = new JRadioButton();
		mRadioButtonYesterday = new JRadioButton();
		mRadioButtonPast2Days = new JRadioButton();
		mRadioButtonPastWeek = new JRadioButton();
		mRadioButtonPastMonth = new JRadioButton();
		mRadioButtonAll = new JRadioButton();
		mRadioButtonCustomDates = new JRadioButton();
		mPanel1 = new JPanel();
		mLabel1 = new JLabel();
		mLabel2 = new JLabel();
		// On Mac OS X the date choosers are created under the Plastic look and feel
		LookAndFeel vLAF = UIManager.getLookAndFeel();
		// Look-and-feel delegates are chosen when a component is created, so the switch has to
		// happen before the two choosers are constructed. The saved look and feel is restored
		// right afterwards.
		if (GUIUtils.isMacOSX()) {
			try {
				UIManager.setLookAndFeel(new Plastic3DLookAndFeel());
			} catch (Exception e) {
			}
		}
		mDateChooserFrom = new JDateChooser();
		mDateChooserTo = new JDateChooser();
		if (GUIUtils.isMacOSX()) {
			try {
				UIManager.setLookAndFeel(vLAF);
			} catch (Exception e) {
			}
		}

		//======== this ========
		CellConstraints cc = new CellConstraints();
		// Column one is a 10dlu indent and column two grows. Odd rows hold components and even
		// rows are gaps. The last row is top-aligned with weight 1.0, so it takes any spare height
		// and keeps the buttons packed at the top.
		setLayout(new FormLayout(
				ColumnSpec.decodeSpecs("10dlu, left:default:grow"),
				new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.PARAGRAPH_GAP_ROWSPEC,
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
						new RowSpec(RowSpec.TOP, Sizes.DEFAULT, 1.0)
					}));
		add(mSeparator1, cc.xywh(1, 1, 2, 1));

		//---- mRadioButtonToday ----
		mRadioButtonToday.setText("Today");
		// This default is what makes getFromDate and getToDate answer Today before the user picks
		// anything.
		mRadioButtonToday.setSelected(true);
		add(mRadioButtonToday, cc.xy(2, 3));

		//---- mRadioButtonYesterday ----
		mRadioButtonYesterday.setText("Yesterday");
		add(mRadioButtonYesterday, cc.xy(2, 5));

		//---- mRadioButtonPast2Days ----
		mRadioButtonPast2Days.setText("Past 2 Days");
		add(mRadioButtonPast2Days, cc.xy(2, 7));

		//---- mRadioButtonPastWeek ----
		mRadioButtonPastWeek.setText("Past Week");
		add(mRadioButtonPastWeek, cc.xy(2, 9));

		//---- mRadioButtonPastMonth ----
		mRadioButtonPastMonth.setText("Past Month");
		add(mRadioButtonPastMonth, cc.xy(2, 11));

		//---- mRadioButtonAll ----
		mRadioButtonAll.setText("All");
		// Selecting All deselects Custom Dates, which fires its own listener as well, so the
		// handler can run twice for one click; it gives the same result either way.
		mRadioButtonAll.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				radioButtonCustomDatesItemStateChanged(e);
			}
		});
		add(mRadioButtonAll, cc.xy(2, 13));

		//---- mRadioButtonCustomDates ----
		mRadioButtonCustomDates.setText("Custom Dates");
		mRadioButtonCustomDates.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				radioButtonCustomDatesItemStateChanged(e);
			}
		});
		add(mRadioButtonCustomDates, cc.xy(2, 15));

		//======== mPanel1 ========
		mPanel1.setLayout(new FormLayout(
				new ColumnSpec[] {
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC
					},
				new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC
					}));

		//---- mLabel1 ----
		mLabel1.setText("From:");
		mLabel1.setLabelFor(mDateChooserFrom);
		mLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
		mPanel1.add(mLabel1, cc.xy(1, 1));

		//---- mLabel2 ----
		mLabel2.setText("To:");
		mLabel2.setFont(new Font("Helvetica", Font.BOLD, 11));
		mPanel1.add(mLabel2, cc.xy(3, 1));

		//---- mDateChooserFrom ----
		mDateChooserFrom.setDateFormatString("dd MMM yyyy HH:mm");
		mDateChooserFrom.setPreferredSize(new Dimension(200, 23));
		mPanel1.add(mDateChooserFrom, cc.xy(1, 3));

		//---- mDateChooserTo ----
		mDateChooserTo.setDateFormatString("dd MMM yyyy HH:mm");
		mDateChooserTo.setPreferredSize(new Dimension(200, 23));
		mPanel1.add(mDateChooserTo, cc.xy(3, 3));
		// The nested panel sits in the growing bottom row. Labels are in its row 1 and choosers in
		// row 3, with To in column 3 after a label gap.
		add(mPanel1, cc.xywh(2, 17, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

		//---- ButtonGroup1 ----
		ButtonGroup buttonGroup1 = new ButtonGroup();
		buttonGroup1.add(mRadioButtonToday);
		buttonGroup1.add(mRadioButtonYesterday);
		buttonGroup1.add(mRadioButtonPast2Days);
		buttonGroup1.add(mRadioButtonPastWeek);
		buttonGroup1.add(mRadioButtonPastMonth);
		buttonGroup1.add(mRadioButtonAll);
		buttonGroup1.add(mRadioButtonCustomDates);
		// JFormDesigner - End of component initialization  //GEN-END:initComponents
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JComponent mSeparator1;
	private JRadioButton mRadioButtonToday;
	private JRadioButton mRadioButtonYesterday;
	private JRadioButton mRadioButtonPast2Days;
	private JRadioButton mRadioButtonPastWeek;
	private JRadioButton mRadioButtonPastMonth;
	private JRadioButton mRadioButtonAll;
	private JRadioButton mRadioButtonCustomDates;
	private JPanel mPanel1;
	private JLabel mLabel1;
	private JLabel mLabel2;
	private JDateChooser mDateChooserFrom;
	private JDateChooser mDateChooserTo;
	// JFormDesigner - End of variables declaration  //GEN-END:variables
}
