package za.co.quanovex.aquatronica.graphing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.za.quanovex.javaconfig.utils.DateUtils;
import net.za.quanovex.javaconfig.utils.MutableBoolean;
import net.za.quanovex.javaconfig.utils.Utils;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.time.Minute;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

import za.co.quanovex.aquatronica.AquatronicaInterface;
import za.co.quanovex.aquatronica.PlugData;
import za.co.quanovex.aquatronica.PowerUnitPlug;
import za.co.quanovex.aquatronica.SensorData;
import za.co.quanovex.aquatronica.WaterParameter;
import za.co.quanovex.aquatronica.WaterParameterData;
import za.co.quanovex.aquatronica.config.Configuration;

/**
 * Builds the series, axes and renderers of the charts and opens them. A series has one item per
 * period of the configured X-axis resolution; with no readings in the range the collection holds
 * no series, which Graphing reports as "No data was found".
 */
public class GraphingBase {
    protected Component mOwner;
    protected Configuration mConfiguration;
    /** Labels of the levels of each discrete sensor graphed, by sensor name; plugs use Off/On. */
    private Map<String, String[]> mStateNames = new HashMap<String, String[]>();

    public GraphingBase(Component pOwner, Configuration pConfiguration) {
        mOwner = pOwner;
        mConfiguration = pConfiguration;
    }

    /**
     * A sensor is discrete when none of its readings is a number: pIsDiscrete is then set and each
     * distinct state, in alphabetical order, becomes a level 0, 1, 2... Otherwise the readings that
     * are not numbers are left out.
     */
    protected TimeSeriesCollection createTimeSeries(String pSensorName, Date pFrom, Date pTo, MutableBoolean pIsDiscrete) {
        List<SensorData> vData = new AquatronicaInterface(mConfiguration).getSensorData(pSensorName, pFrom, pTo);
        TreeSet<String> vStates = new TreeSet<String>();
        // Starts false when there are no readings, so an empty range never counts as discrete and
        // no state names are stored.
        boolean vDiscrete = !vData.isEmpty();
        for (SensorData vReading : vData) {
            vStates.add(vReading.getValue());
            vDiscrete &= !Utils.isValidDouble(vReading.getValue());
        }
        pIsDiscrete.setBoolean(vDiscrete);
        List<String> vLevels = new ArrayList<String>(vStates);
        if (vDiscrete) {
            // Only discrete sensors get labels; createPlugBarRangeAxis falls back to Off/On for
            // any other name.
            mStateNames.put(pSensorName, vLevels.toArray(new String[0]));
        }

        List<Date> vTimes = new ArrayList<Date>();
        List<Number> vValues = new ArrayList<Number>();
        for (SensorData vReading : vData) {
            if (vDiscrete || Utils.isValidDouble(vReading.getValue())) {
                vTimes.add(vReading.getTime());
                // A level is the state's place in sorted order: states HIGH, LOW and OK become 0,
                // 1 and 2.
                vValues.add(vDiscrete ? vLevels.indexOf(vReading.getValue()) : Double.parseDouble(vReading.getValue()));
            }
        }
        return createTimeSeries(pSensorName, vTimes, vValues, true);
    }

    /**
     * On is 1 and off is 0.
     */
    protected TimeSeriesCollection createTimeSeries(PowerUnitPlug pPlug, Date pFrom, Date pTo) {
        List<Date> vTimes = new ArrayList<Date>();
        List<Number> vValues = new ArrayList<Number>();
        for (PlugData vReading : new AquatronicaInterface(mConfiguration).getPlugData(pPlug, pFrom, pTo)) {
            vTimes.add(vReading.getTime());
            vValues.add(vReading.isOn() ? 1 : 0);
        }
        return createTimeSeries(pPlug.toString(), vTimes, vValues, true);
    }

    /**
     * Water parameters are captured by hand, days apart, so the interval threshold of the polled
     * readings does not break their line.
     */
    protected TimeSeriesCollection createTimeSeries(WaterParameterData pWaterParameterData, Date pFrom, Date pTo) {
        List<Date> vTimes = new ArrayList<Date>();
        List<Number> vValues = new ArrayList<Number>();
        for (WaterParameter vReading : new AquatronicaInterface(mConfiguration).getWaterParameterData(pWaterParameterData, pFrom, pTo)) {
            vTimes.add(vReading.getTime());
            vValues.add(vReading.getValue());
        }
        return createTimeSeries(pWaterParameterData.toString(), vTimes, vValues, false);
    }

    /**
     * Readings in the same period keep the last value. With pBreakOnGaps, a gap of more whole
     * minutes than the graph interval threshold gets a null value in the period after the earlier
     * reading, so the line stops there.
     */
    private TimeSeriesCollection createTimeSeries(String pName, List<Date> pTimes, List<Number> pValues, boolean pBreakOnGaps) {
        TimeSeriesCollection vCollection = new TimeSeriesCollection();
        if (pTimes.isEmpty()) {
            return vCollection;
        }
        Class<?> vPeriodClass;
        try {
            // The resolution names a JFreeChart time period class such as Hour; a name with no
            // such class falls back to Minute.
            vPeriodClass = Class.forName("org.jfree.data.time." + mConfiguration.getXAxisResolution());
        } catch (ClassNotFoundException e) {
            vPeriodClass = Minute.class;
        }
        TimeSeries vSeries = new TimeSeries(pName);
        for (int i = 0; i < pTimes.size(); i++) {
            // Integer division counts whole minutes. With a threshold of 10, readings at 10:00 and
            // 10:12 give 12 and break the line; 10:00 and 10:10:59 give 10 and do not.
            if (pBreakOnGaps && (i > 0) && ((pTimes.get(i).getTime() - pTimes.get(i - 1).getTime()) / 60000 > mConfiguration.getGraphIntervalThreshold())) {
                // The null goes in before the current reading, so if both fall in the same period
                // the reading overwrites it and the line is not broken.
                vSeries.addOrUpdate(RegularTimePeriod.createInstance(vPeriodClass, pTimes.get(i - 1), TimeZone.getDefault()).next(), (Number)null);
            }
            // addOrUpdate replaces an existing item, so the last reading in a period wins.
            vSeries.addOrUpdate(RegularTimePeriod.createInstance(vPeriodClass, pTimes.get(i), TimeZone.getDefault()), pValues.get(i));
        }
        vCollection.addSeries(vSeries);
        return vCollection;
    }

    /**
     * One labelled level per state: Off and On, or the states of a discrete sensor graphed by this
     * instance.
     */
    protected ValueAxis createPlugBarRangeAxis(String pName) {
        String[] vStates = mStateNames.get(pName);
        // SymbolAxis labels value 0 with the first name, matching the levels set in
        // createTimeSeries.
        return new SymbolAxis(pName, vStates != null ? vStates : new String[] { "Off", "On" });
    }

    /**
     * States hold until the next reading, so they are drawn as steps.
     */
    protected XYItemRenderer createPowerUnitRenderer(TimeSeriesCollection pSeries) {
        XYStepRenderer vRenderer = new XYStepRenderer();
        for (int i = 0; i < pSeries.getSeriesCount(); i++) {
            vRenderer.setSeriesStroke(i, new BasicStroke(2.0f));
        }
        return vRenderer;
    }

    /**
     * pManyReadings is true for polled sensors, drawn as a line only; sparse readings such as
     * water parameters also get a shape on each reading.
     */
    protected XYItemRenderer createSensorRenderer(boolean pManyReadings) {
        return new XYLineAndShapeRenderer(true, !pManyReadings);
    }

    protected ValueAxis createSensorRangeAxis(String pName) {
        NumberAxis vAxis = new NumberAxis(pName);
        // Zero is left out so a narrow range, such as pH near 8, fills the axis.
        vAxis.setAutoRangeIncludesZero(false);
        return vAxis;
    }

    protected ValueAxis createDomainAxis(String pLabel) {
        return new DateAxis(pLabel);
    }

    /**
     * Marks each midnight between pFrom and pTo with a dashed line labelled with the new day.
     */
    protected void addMarkers(XYPlot pPlot, Date pFrom, Date pTo) {
        SimpleDateFormat vSDF = new SimpleDateFormat("dd MMM");
        // Starts at the midnight after pFrom's day, so a pFrom at midnight gets no marker, while a
        // midnight equal to pTo does.
        for (Date vDay = DateUtils.add(DateUtils.makeStartOfDay(pFrom), Calendar.DATE, 1); !vDay.after(pTo); vDay = DateUtils.add(vDay, Calendar.DATE, 1)) {
            // Dashes of 4 units with gaps of 4.
            ValueMarker vMarker = new ValueMarker(vDay.getTime(), Color.GRAY, new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[] { 4.0f, 4.0f }, 0.0f));
            vMarker.setLabel(vSDF.format(vDay));
            // The label hangs from the top of the line, its text running to the right of it.
            vMarker.setLabelAnchor(RectangleAnchor.TOP_RIGHT);
            vMarker.setLabelTextAnchor(TextAnchor.TOP_LEFT);
            pPlot.addDomainMarker(vMarker);
        }
    }

    /**
     * Opens the chart in a window of its own, owned by mOwner's window. pRangeZoomable is false
     * for on/off charts, whose levels gain nothing from a vertical zoom.
     */
    protected void showChart(JFreeChart pChart, boolean pRangeZoomable) {
        ChartPanel vPanel = new ChartPanel(pChart);
        vPanel.setRangeZoomable(pRangeZoomable);
        // mOwner may be a window or a component inside one; a component outside any window gives a
        // null owner, and the dialog is then unowned.
        JDialog vDialog = new JDialog(mOwner instanceof Window ? (Window)mOwner : SwingUtilities.getWindowAncestor(mOwner), pChart.getTitle().getText());
        // Each call opens a new dialog, so closing must dispose it to release it.
        vDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        vDialog.setContentPane(vPanel);
        vDialog.setSize(mConfiguration.getGraphWidth(), mConfiguration.getGraphHeight());
        vDialog.setLocationRelativeTo(mOwner);
        // The dialog is modeless, so this returns at once and several charts can stay open.
        vDialog.setVisible(true);
    }
}
