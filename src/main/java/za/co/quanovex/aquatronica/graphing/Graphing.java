/*
 * Builds JFreeChart time-series charts from aquarium controller data and passes them to the
 * inherited showChart. Each public graph method gets a TimeSeriesCollection from an inherited
 * createTimeSeries overload. If nothing comes back it shows a message dialog and stops; otherwise
 * it picks a range axis and renderer. On/off data gets the plug bar axis and power-unit renderer,
 * and measured values get the sensor axis and renderer. Measured-value charts can carry pointer
 * annotations from tank maintenance log entries, placed at the nearest data value. graphData
 * stacks one subplot per selected entity under a shared date axis.
 */
package za.co.quanovex.aquatronica.graphing;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import net.za.quanovex.javaconfig.exceptions.NoMatchFoundException;
import net.za.quanovex.javaconfig.utils.MutableBoolean;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.ui.TextAnchor;

import za.co.quanovex.aquatronica.AquatronicaInterface;
import za.co.quanovex.aquatronica.PowerUnitPlug;
import za.co.quanovex.aquatronica.TankLogEntry;
import za.co.quanovex.aquatronica.WaterParameterData;
import za.co.quanovex.aquatronica.config.Configuration;

/**
 * Holds no fields of its own. It uses mOwner, mConfiguration and the axis, renderer, marker and
 * display helpers from GraphingBase.
 */
public class Graphing extends GraphingBase {
    public Graphing(Component pOwner, Configuration pConfiguration) {
        super(pOwner, pConfiguration);
    }
    
    /**
     * Charts one named sensor over the given period. Whether the data is on/off or measured is
     * learned from createTimeSeries through the MutableBoolean, and that choice sets the range
     * label, axis and renderer.
     */
    public void graphSensorData(String pSelectedSensor, Date pFrom, Date pTo) throws NoMatchFoundException {
        // Passed into createTimeSeries as an out parameter; it must be read only after that call
        // returns.
        MutableBoolean vIsDiscrete = new MutableBoolean();
        TimeSeriesCollection vSeries = createTimeSeries(pSelectedSensor, pFrom, pTo, vIsDiscrete);
    
        if ((vSeries != null) && (vSeries.getSeries().size() > 0)) {
            JFreeChart vChart = ChartFactory.createTimeSeriesChart(
                    pSelectedSensor,
                    "Date",
                    vIsDiscrete.getBoolean() ? "Sensor State" : "Sensor Value",
                    vSeries,
                    true,
                    true,
                    true);
            XYPlot vPlot = vChart.getXYPlot();
            vPlot.setRangeCrosshairVisible(true);
            vPlot.setDomainCrosshairVisible(true);
            
            // On/off data skips annotations, so maintenance log pointers appear only on
            // measured-value charts.
            if (vIsDiscrete.getBoolean()) {
                vPlot.setRangeAxis(createPlugBarRangeAxis(pSelectedSensor));
                vPlot.setRenderer(createPowerUnitRenderer(vSeries));
            } else {
                vPlot.setRenderer(createSensorRenderer(true));
                vPlot.setRangeAxis(createSensorRangeAxis(pSelectedSensor));
                addAnnotations(vPlot.getRenderer(), pFrom, pTo, pSelectedSensor, vSeries);
            }
            vPlot.setDomainAxis(createDomainAxis("Date"));
            // The bounds come from the data actually returned, with the interval flag on, not from
            // pFrom and pTo. The doubles are millisecond timestamps cast back to long.
            addMarkers(vPlot, new Date((long)vSeries.getDomainLowerBound(true)), new Date((long)vSeries.getDomainUpperBound(true)));
            
            showChart(vChart, true);
        } else {
            JOptionPane.showMessageDialog(mOwner, "No data was found for " + pSelectedSensor);
        }
    }


    /**
     * Looks up log entries by the sensor name, and only when the configuration enables maintenance
     * log annotations.
     */
    private void addAnnotations(XYItemRenderer pRenderer, Date pFrom, Date pTo, String pSelectedSensor, TimeSeriesCollection pTimeSeries) {
        if (mConfiguration.isShowTankMaintenanceLogAnnotations()) {
            List<TankLogEntry> vLogEntries = new AquatronicaInterface(mConfiguration).getTankMaintenanceLogEntries(pFrom, pTo, pSelectedSensor);
            createAnnotations(vLogEntries, pTimeSeries, pRenderer);
        }
    }
    
    /**
     * Same as the sensor overload, but the log entries are looked up by the parameter's tank
     * rather than by a sensor name.
     */
    private void addAnnotations(XYItemRenderer pRenderer, Date pFrom, Date pTo, WaterParameterData pWaterParameterData, TimeSeriesCollection pTimeSeries) {
        if (mConfiguration.isShowTankMaintenanceLogAnnotations()) {
            List<TankLogEntry> vLogEntries = new AquatronicaInterface(mConfiguration).getTankMaintenanceLogEntries(pFrom, pTo, pWaterParameterData.getTank());
            createAnnotations(vLogEntries, pTimeSeries, pRenderer);
        }
    }

    /**
     * Adds one pointer annotation to the renderer for each entry whose isPlot is true. Its x is
     * the first millisecond of the entry's minute, and its y is the nearest data value from
     * findClosestRange.
     */
    private void createAnnotations(List<TankLogEntry> pLogEntries, TimeSeriesCollection pTimeSeries, XYItemRenderer pRenderer) {
        int i = 0;
        for (TankLogEntry vLogEntry : pLogEntries) {
            if (vLogEntry.isPlot()) {
                // With no data items this returns -1, and the pointer is placed at that value.
                double y = findClosestRange(pTimeSeries, new Minute(vLogEntry.getTime()));
                // Alternate the pointer direction so neighbouring labels don't overlap
                XYPointerAnnotation vAnnotation = new XYPointerAnnotation(
                        vLogEntry.getSubject(),
                        new Minute(vLogEntry.getTime()).getFirstMillisecond(),
                        y,
                        i % 2 == 0 ? -3 * Math.PI / 4 : -Math.PI / 4);
                // Even-numbered pointers use the first angle with a bottom-right anchor, odd ones
                // the second angle with a bottom-left anchor. For example, three plotted entries
                // go even, odd, even.
                vAnnotation.setTextAnchor(i % 2 == 0 ? TextAnchor.BOTTOM_RIGHT : TextAnchor.BOTTOM_LEFT);
                vAnnotation.setPaint(Color.BLACK);
                vAnnotation.setArrowPaint(Color.BLACK);
                pRenderer.addAnnotation(vAnnotation);
                // Counts only plotted entries, so skipped entries do not break the alternation.
                i++;
            }
        }
    }

    /**
     * Scans every item of every series for the period whose start is closest in milliseconds to
     * pTime. For example, a log at 10:07 with items at 10:00 and 10:10 gives distances of 7 and 3
     * minutes, so the 10:10 value is returned.
     */
    private double findClosestRange(TimeSeriesCollection pTimeSeries, Minute pTime) {
        double vDelta = Double.MAX_VALUE;
        TimeSeriesDataItem vClosestItem = null;
        for (int i = 0; i < pTimeSeries.getSeries().size(); i++) {
            TimeSeries vTimeSeries = (TimeSeries)pTimeSeries.getSeries().get(i);
            for (int j = 0; j < vTimeSeries.getItemCount(); j++) {
                TimeSeriesDataItem vItem = (TimeSeriesDataItem)vTimeSeries.getItems().get(j);
                // The strict less-than means that on equal distances the first item found, in
                // series then item order, is kept.
                if (Math.abs(pTime.getFirstMillisecond() - vItem.getPeriod().getFirstMillisecond()) < vDelta) {
                    vDelta = Math.abs(pTime.getFirstMillisecond() - vItem.getPeriod().getFirstMillisecond());
                    vClosestItem = vItem;
                }
            }
        }
        // -1 marks an empty collection; otherwise the closest item's value is returned as a
        // double.
        return vClosestItem == null ? -1 : vClosestItem.getValue().doubleValue();
    }

    /**
     * Builds one combined chart with one subplot per entry, all sharing a date axis labelled as
     * day, month, hour and minute. Entries may be WaterParameterData, PowerUnitPlug or otherwise
     * must be sensor name Strings, because the last branch casts to String.
     */
    public void graphData(List pSelectedEntities, Date pFrom, Date pTo) throws NoMatchFoundException {
        DateAxis vAxis = new DateAxis("Date");
        vAxis.setDateFormatOverride(new SimpleDateFormat("dd-MMM HH:mm"));
        CombinedDomainXYPlot vCombinedPlot = new CombinedDomainXYPlot(vAxis);
        vCombinedPlot.setGap(10.0);
        
        Date vEarliest = new Date(Long.MAX_VALUE);
        Date vLatest = new Date(Long.MIN_VALUE);        
        for (int i = 0; i < pSelectedEntities.size(); i++) {
            TimeSeriesCollection vTimeDataset = new TimeSeriesCollection();
            
            Object vItem = pSelectedEntities.get(i);
            TimeSeriesCollection vSeriesCollection;
            MutableBoolean vIsDiscrete = new MutableBoolean(false);
            // Only the sensor-name path can report discrete data. Plugs are always treated as
            // on/off below, and water parameters are always treated as measured values.
            if (vItem instanceof WaterParameterData) {
                vSeriesCollection = createTimeSeries((WaterParameterData)vItem, pFrom, pTo);
            } else if (vItem instanceof PowerUnitPlug) {
                vSeriesCollection = createTimeSeries((PowerUnitPlug)vItem, pFrom, pTo);
            } else {
                vSeriesCollection = createTimeSeries((String)vItem, pFrom, pTo, vIsDiscrete);
            }
            // Any entity without data stops the whole method after the dialog. Subplots already
            // built are dropped and no chart is shown.
            if ((vSeriesCollection == null) || (vSeriesCollection.getSeries().size() <= 0)) {
                JOptionPane.showMessageDialog(mOwner, "No data was found for " + vItem);
                return;
            }
            if (new Date((long)vSeriesCollection.getDomainLowerBound(true)).before(vEarliest)) {
                vEarliest = new Date((long)vSeriesCollection.getDomainLowerBound(true));
            }
            if (new Date((long)vSeriesCollection.getDomainUpperBound(true)).after(vLatest)) {
                vLatest = new Date((long)vSeriesCollection.getDomainUpperBound(true));
            }
            // Copies the fetched series into a fresh collection per entity, so each subplot gets a
            // dataset holding only its own series.
            for (Object vSeries : vSeriesCollection.getSeries()) {
                vTimeDataset.addSeries((TimeSeries)vSeries);
            }

            ValueAxis vRangeAxis;
            XYItemRenderer vItemRenderer;
            // Plugs and discrete sensors get the plug bar axis and power-unit renderer. Measured
            // sensors get createSensorRenderer(true), while water parameters get
            // createSensorRenderer(false) with annotations looked up by tank.
            if ((vItem instanceof PowerUnitPlug) || vIsDiscrete.getBoolean()) {
                vRangeAxis = createPlugBarRangeAxis(vItem.toString());
                vItemRenderer = createPowerUnitRenderer(vTimeDataset);
            } else {
                vRangeAxis = createSensorRangeAxis(vItem.toString());
                if (vItem instanceof WaterParameterData) {
                    vItemRenderer = createSensorRenderer(false);
                    addAnnotations(vItemRenderer, pFrom, pTo, (WaterParameterData)vItem, vTimeDataset);
                } else {
                    vItemRenderer = createSensorRenderer(true);
                    addAnnotations(vItemRenderer, pFrom, pTo, (String)vItem, vTimeDataset);
                }
            }
            // Built with a null domain axis, which is then replaced with the helper's date axis on
            // the next line.
            XYPlot vXYPlot = new XYPlot(
                    vTimeDataset,
                    null,
                    vRangeAxis,
                    vItemRenderer);
            vXYPlot.setDomainAxis(createDomainAxis("Date"));
            vXYPlot.setRangeCrosshairVisible(true);
            vXYPlot.setDomainCrosshairVisible(true);
            // Markers use each entity's own data span, not the span of the whole combined chart.
            addMarkers(vXYPlot, new Date((long)vSeriesCollection.getDomainLowerBound(true)), new Date((long)vSeriesCollection.getDomainUpperBound(true)));
            
            vCombinedPlot.add(vXYPlot);
        }
        // The final true turns the legend on.
        JFreeChart vChart = new JFreeChart("Overlay Plot", JFreeChart.DEFAULT_TITLE_FONT, vCombinedPlot, true);
        
        showChart(vChart, true);
    }

    /**
     * Charts one power-unit plug as on/off data, titled with the power unit and plug names. It
     * never adds maintenance annotations and is the only method that passes false to showChart.
     */
    public void graphPlugData(PowerUnitPlug pSelectedPlug, Date pFrom, Date pTo) {
        TimeSeriesCollection vSeries = createTimeSeries(pSelectedPlug, pFrom, pTo);
    
        if ((vSeries != null) && (vSeries.getSeries().size() > 0)) {
            JFreeChart vChart = ChartFactory.createTimeSeriesChart(
                    pSelectedPlug.getPowerUnitName() + " - " + pSelectedPlug.getPlugName(),
                    "Date",
                    "Plug State",
                    vSeries,
                    true,
                    true,
                    true);
            XYPlot vPlot = vChart.getXYPlot();
            vPlot.setRangeCrosshairVisible(true);
            vPlot.setDomainCrosshairVisible(true);
            vPlot.setDomainAxis(createDomainAxis("Date"));
            addMarkers(vPlot, new Date((long)vSeries.getDomainLowerBound(true)), new Date((long)vSeries.getDomainUpperBound(true)));
            
            vPlot.setRangeAxis(createPlugBarRangeAxis(pSelectedPlug.getPlugName()));
            vPlot.setRenderer(createPowerUnitRenderer(vSeries));
            
            showChart(vChart, false);
        } else {
            JOptionPane.showMessageDialog(mOwner, "No data was found for " + pSelectedPlug);
        }
    }

    /**
     * Charts one water parameter, using its toString as the chart title, the axis label and the
     * no-data message. It fetches through the WaterParameterData overload of createTimeSeries.
     */
    public void graphWaterParameterData(WaterParameterData pWaterParameterData, Date pFrom, Date pTo) {
        MutableBoolean vIsDiscrete = new MutableBoolean(false);
        String vFullParamName = pWaterParameterData.toString();
        TimeSeriesCollection vSeries = createTimeSeries(pWaterParameterData, pFrom, pTo);
    
        if ((vSeries != null) && (vSeries.getSeries().size() > 0)) {
            JFreeChart vChart = ChartFactory.createTimeSeriesChart(
                    vFullParamName,
                    "Date",
                    vIsDiscrete.getBoolean() ? "Water Parameter State" : "Water Parameter Value",
                    vSeries,
                    true,
                    true,
                    true);
            XYPlot vPlot = vChart.getXYPlot();
            vPlot.setRangeCrosshairVisible(true);
            vPlot.setDomainCrosshairVisible(true);
            
            if (vIsDiscrete.getBoolean()) {
                vPlot.setRangeAxis(createPlugBarRangeAxis(vFullParamName));
                vPlot.setRenderer(createPowerUnitRenderer(vSeries));
            } else {
                vPlot.setRenderer(createSensorRenderer(false));
                vPlot.setRangeAxis(createSensorRangeAxis(vFullParamName));
                // Annotations here come from the log entries of the parameter's tank, looked up
                // between pFrom and pTo.
                addAnnotations(vPlot.getRenderer(), pFrom, pTo, pWaterParameterData, vSeries);
            }
            vPlot.setDomainAxis(createDomainAxis("Date"));
            addMarkers(vPlot, new Date((long)vSeries.getDomainLowerBound(true)), new Date((long)vSeries.getDomainUpperBound(true)));
            
            showChart(vChart, true);
        } else {
            JOptionPane.showMessageDialog(mOwner, "No data was found for " + vFullParamName);
        }
    }
}
