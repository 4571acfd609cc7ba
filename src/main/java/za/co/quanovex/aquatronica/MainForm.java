/*
 * Main window of a desktop monitor for an aquarium controller: it builds the menus, a sensor-value
 * table, a plug-status table, a real-time monitoring panel and a status bar, then routes each menu
 * action to a dialog followed by an export, a graph or a setup form. At construction it reads the
 * configuration and, when one exists, starts and upgrades the database on a daemon thread. Every
 * controller sample, whether fetched by the button or by the monitoring timer, ends in
 * updateStatus on the event thread, which rebuilds both table models. Each table keeps the row's
 * source object in a hidden column 0, so the custom renderers and the right-click handler can
 * reach it. Background threads report progress only through StatusBarStatusCallback, which hands
 * the text to the event thread.
 */
package za.co.quanovex.aquatronica;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import net.za.quanovex.javaconfig.utils.Utils;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.graphing.Graphing;
import za.co.quanovex.aquatronica.helpers.BrowserLauncher;
import za.co.quanovex.aquatronica.helpers.BugManager;
import za.co.quanovex.aquatronica.helpers.DBHelper;
import za.co.quanovex.aquatronica.helpers.DaemonThread;
import za.co.quanovex.aquatronica.helpers.GUIUtils;
import za.co.quanovex.aquatronica.helpers.StatusCallback;

public class MainForm extends JFrame
{
	/**
	 * Replaced with a new instance on every loadConfig call; handlers and background threads use
	 * whichever instance is current when they read it.
	 */
	protected Configuration mConfiguration;
	/**
	 * The initial true is overwritten by the constructor's loadConfig before anything reads it;
	 * checkSettings reads it to decide whether any action may run.
	 */
	private boolean mAppConfigured = true;
	/**
	 * Taken once at construction; several methods call DBHelper.getInstance() again instead of
	 * using this field.
	 */
	private DBHelper mDBHelper = DBHelper.getInstance();
	/**
	 * Null until sampling is first ticked; kept so that unticking can terminate and join the same
	 * thread.
	 */
	private AquatronicaInterface.SampleThread mSampleThread;
	/**
	 * Non-null only while real-time monitoring is scheduled; cancelTask sets it back to null.
	 */
	private Timer mRTMTimer;
	/**
	 * The sample shown before the current one; the sensor renderer compares against it to colour
	 * changed values blue, and null means nothing is marked.
	 */
	private AquatronicaSample mPreviousSample;
	/**
	 * Icons keyed by the code that EventCodes.getPlugStatusCode returns; updateStatus looks each
	 * plug's icon up here.
	 */
	private Map<Integer, ImageIcon> mPlugStatuses;

	public MainForm() throws IOException
	{
		// Must run first: the statements below resize table columns and set the status label that
		// this call creates.
		initComponents();

		// Sets mAppConfigured, which the branch below reads, and applies the always-on-top
		// preference.
		loadConfig();

		// Hide the first column in the table so that i can store the Sample Object per row
		mTableSensorData.getColumn("-").setMaxWidth(0);
		mTableSensorData.getColumn("-").setMinWidth(0);
		// Narrows the same column through the header's column model as well. getColumn("-") looks
		// the column up by its header value, so renaming that header makes the lookup throw
		// IllegalArgumentException.
		mTableSensorData.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
		mTableSensorData.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
		// Same zero-width hiding for the plug table, whose column 0 carries the PowerUnitSample of
		// each row.
		mTablePlugStatus.getColumn("-").setMaxWidth(0);
		mTablePlugStatus.getColumn("-").setMinWidth(0);
		mTablePlugStatus.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
		mTablePlugStatus.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);

		// Stays visible until the database thread's callback posts its own progress text.
		mLabelStatus.setText("AquaStats loading...");

		if (mAppConfigured)
		{
			// Starting and upgrading the database can take time, so it runs on a daemon thread and
			// the constructor returns at once; configuration is read again once the upgrade
			// finishes.
			new DaemonThread() {
				public void run()
				{
					try
					{
						StatusBarStatusCallback vCallBack = new StatusBarStatusCallback();
						mDBHelper.startDB(mConfiguration.isEmbedded(), vCallBack);
						DBHelper.getInstance().runDBUpgrade(vCallBack);
						loadConfig();
					}
					catch (Exception e)
					{
						// On failure the database is not marked started, so every action that
						// calls checkSettings(true) refuses with a message.
						BugManager.handleError(e);
					}
				}
			}.start();
		}
		else
		{
			// Without a configuration no database thread starts, so the status is set here
			// directly.
			mLabelStatus.setText("AquaStats Loaded.");
		}

		// Loaded before any sample can arrive, because updateStatus looks every plug icon up in
		// this map.
		mPlugStatuses = EventCodes.getStatusIcons();

		// A null previous sample means the first sample shown marks no value as changed.
		mPreviousSample = null;
	}

	/**
	 * configExists is read before the Configuration is built, so mAppConfigured reflects the state
	 * on disk at reload time. Any IOException from building the configuration propagates to the
	 * caller.
	 */
	private void loadConfig() throws IOException
	{
		mAppConfigured = Configuration.configExists();
		mConfiguration = new Configuration();

        // Applied on every reload, so a change made in Preferences takes effect as soon as the
        // handler reloads.
        setAlwaysOnTop(mConfiguration.isKeepMainWindowOnTop());
	}


	/**
	 * Database-related values are captured before the dialog opens so they can be compared with
	 * the reloaded configuration afterwards; all three branches below work from that
	 * before-and-after comparison.
	 */
	private void menuItemPreferencesActionPerformed(ActionEvent e)
	{
		try
		{
			boolean vEmbedded = mConfiguration.isEmbedded();
			String vPostgreSQLIP = mConfiguration.getPostgreSQLIP();
			int vPostgreSQLPort = mConfiguration.getPostgreSQLPort();

			PreferencesForm vForm = new PreferencesForm(this);
			vForm.setVisible(true);

			loadConfig();

			// First configuration case: for example, the app started with no configuration, so the
			// constructor skipped the database; after Preferences is saved mAppConfigured is true
			// and the database is started here the same way.
			if (mAppConfigured && !mDBHelper.isStarted())
			{
				new DaemonThread() {
					public void run()
					{
						try
						{
							StatusBarStatusCallback vCallBack = new StatusBarStatusCallback();
							mDBHelper.startDB(mConfiguration.isEmbedded(), vCallBack);
							DBHelper.getInstance().runDBUpgrade(vCallBack);
							loadConfig();
						}
						catch (Exception e)
						{
							BugManager.handleError(e);
						}
					}
				}.start();
			}
			else if (mAppConfigured && (vEmbedded != mConfiguration.isEmbedded()))
			{
				// Switching between the embedded and the server database is not applied while
				// running, so the database is shut down and the process exits.
				JOptionPane.showMessageDialog(this, "When changing database types it is required that you restart the application.  It will now shut down.");
				DBHelper.getInstance().shutdownDB();

				System.exit(0);
			}
			else if (mAppConfigured && !mConfiguration.isEmbedded() && (
							!vPostgreSQLIP.equals(mConfiguration.getPostgreSQLIP()) ||
							(vPostgreSQLPort != mConfiguration.getPostgreSQLPort())
							)
				)
			{
				// Host and port are compared only when the server database is in use; a change to
				// either also shuts down and exits.
				JOptionPane.showMessageDialog(this, "When changing the IP or Port of PostgreSQL, it is required that you restart the application.  It will now shut down.");
				DBHelper.getInstance().shutdownDB();

				System.exit(0);
			}
		}
		catch(Exception exc)
		{
			// Failures from the dialog, the reload or the database start are all reported through
			// BugManager.
			BugManager.handleError(exc);
		}
	}

	private void menuItemExitActionPerformed(ActionEvent e)
	{
		// Matches the frame's DISPOSE_ON_CLOSE behaviour for the window close button.
		dispose();
	}

	private void checkBoxMenuItemStartSamplingActionPerformed(ActionEvent e)
	{
		// Sampling writes to the database, so it needs both a configuration and a started
		// database. The item has already flipped when this runs, so a refusal un-ticks it.
		if (!checkSettings(true))
		{
			mCheckBoxMenuItemStartSampling.setState(false);
			return;
		}

		try {

            // The menu label is set to the state the item has just switched to, so it always
            // offers the opposite action.
            mCheckBoxMenuItemStartSampling.setText(mCheckBoxMenuItemStartSampling.getState() ? "Stop Sampling" : "Start Sampling");

			if (mCheckBoxMenuItemStartSampling.getState())
			{
                StatusCallback vCallback = new StatusBarStatusCallback();
                // The returned handle is kept so that a later untick can stop this sampler.
                mSampleThread = new AquatronicaInterface(mConfiguration).startSampling(vCallback);
			}
			else
			{
                // terminate is followed by join on the event thread, so the window stays blocked
                // until the sampling thread has finished. An interrupt during the wait is ignored.
                mSampleThread.terminate();
                try
                {
                    mSampleThread.join();
                }
                catch (InterruptedException e1) { /* ignore */ }
            }
		}
		catch (Exception exc)
		{
			BugManager.handleError(exc);
		}
	}


	private void menuItemExportSensorDataActionPerformed(ActionEvent e)
	{
		// Exports read stored samples, so the database must be running.
		if (!checkSettings(true)) return;

		try {
			SelectSensorForm vDialog = new SelectSensorForm(this, mConfiguration);
			vDialog.setVisible(true);

			// An empty or null sensor name from the dialog is treated as a cancelled selection.
			if (!Utils.isEmptyString(vDialog.getSelectedSensor()))
			{
				exportSensorData(vDialog.getSelectedSensor(), vDialog.getFrom(), vDialog.getTo());
			}
		}
		catch (Exception exc)
		{
			BugManager.handleError(exc);
		}
	}

	private void exportSensorData(String pSelectedSensor, Date pFrom, Date pTo) throws IOException
	{
		File vTmpFile = new AquatronicaInterface(mConfiguration).exportSensorData(pSelectedSensor, pFrom, pTo);
		if (vTmpFile == null)
		{
			JOptionPane.showMessageDialog(this, "No data was found for " + pSelectedSensor);
		}
		else
		{
			BrowserLauncher.openURL("file://" + vTmpFile.getCanonicalPath());
		}
	}

	private void exportWaterParameterData(WaterParameterData pWaterParameterData, Date pFrom, Date pTo) throws IOException
	{
		// Same flow as exportSensorData; the parameter's toString names it in the no-data message.
		File vTmpFile = new AquatronicaInterface(mConfiguration).exportWaterParameterData(pWaterParameterData, pFrom, pTo);
		if (vTmpFile == null)
		{
			JOptionPane.showMessageDialog(this, "No data was found for " + pWaterParameterData.toString());
		}
		else
		{
			BrowserLauncher.openURL("file://" + vTmpFile.getCanonicalPath());
		}
	}

	private void menuItemPlugBarDataActionPerformed(ActionEvent e)
	{
		if (!checkSettings(true)) return;

		try {
			SelectPlugForm vDialog = new SelectPlugForm(this, mConfiguration);
			vDialog.setVisible(true);

			// A null plug from the dialog means nothing was chosen, and nothing is exported.
			if (vDialog.getSelectedPlug() != null)
			{
				exportPlugData(vDialog.getSelectedPlug(), vDialog.getFrom(), vDialog.getTo());
			}
		}
		catch (Exception exc)
		{
			BugManager.handleError(exc);
		}
	}

	private void exportPlugData(PowerUnitPlug pSelectedPlug, Date pFrom, Date pTo) throws IOException
	{
		// Same null-means-no-data handling as the sensor export.
		File vTmpFile = new AquatronicaInterface(mConfiguration).exportPlugData(pSelectedPlug, pFrom, pTo);
		if (vTmpFile == null)
		{
			JOptionPane.showMessageDialog(this, "No data was found for " + pSelectedPlug);
		}
		else
		{
			BrowserLauncher.openURL("file://" + vTmpFile.getCanonicalPath());
		}
	}

	private void menuItemGraphSensorDataActionPerformed(ActionEvent e)
	{
		if (!checkSettings(true)) return;

		try {
			SelectSensorForm vDialog = new SelectSensorForm(this, mConfiguration);
			vDialog.setVisible(true);

			if (!Utils.isEmptyString(vDialog.getSelectedSensor()))
			{
				// Graphing receives this frame as parent together with the selected sensor name
				// and date range.
				new Graphing(this, mConfiguration).graphSensorData(vDialog.getSelectedSensor(), vDialog.getFrom(), vDialog.getTo());
			}
		}
		catch (Exception exc)
		{
			BugManager.handleError(exc);
		}
	}

	private void menuItemGraphPlugbarDataActionPerformed(ActionEvent e)
	{
		if (!checkSettings(true)) return;

		try {
			SelectPlugForm vDialog = new SelectPlugForm(this, mConfiguration);
			vDialog.setVisible(true);

			if (vDialog.getSelectedPlug() != null)
			{
				// Graphs the chosen plug over the range picked in the dialog.
				new Graphing(this, mConfiguration).graphPlugData(vDialog.getSelectedPlug(), vDialog.getFrom(), vDialog.getTo());
			}
		}
		catch (Exception exc)
		{
			BugManager.handleError(exc);
		}
	}

	private void buttonFetchStatusActionPerformed(ActionEvent e)
	{
		// A live fetch talks only to the controller, so the database does not need to be running.
		if (!checkSettings(false)) return;

		try {
			setStatus("Fetching New Status...", false);
			// Unlike the timer path, this sample is taken on the event thread, and its result goes
			// straight into updateStatus.
			updateStatus(new AquatronicaInterface(mConfiguration).sample());
			setStatus("New Status Fetched Successfully", false);
		}
		catch (Exception exc)
		{
			// The error text is shown in red on the status bar and the exception is also passed to
			// BugManager.
			setStatus("Failed fetching new status: " + exc.getMessage(), true);
			BugManager.handleError(exc);
		}
	}

	/**
	 * Must run on the event thread; it is called from the button handler and from the timer
	 * through invokeLater. Both models are cleared and refilled from the sample, and the renderers
	 * read the hidden column 0 objects stored here.
	 */
	private void updateStatus(final AquatronicaSample pSample)
	{
		// Update the Sensor Data
		DefaultTableModel vModel = (DefaultTableModel)mTableSensorData.getModel();
		// setRowCount(0) fires the removal event, so the table drops its old rows and selection.
		vModel.setRowCount(0);
		// Each row is the SensorData object (hidden), the sensor name and the value; rows follow
		// the key order of the sample's map.
		for (String vSensorName : pSample.getSensorData().keySet())
		{
			SensorData vSensorData = pSample.getSensorData().get(vSensorName);
			vModel.addRow(
							new Object[] {
									vSensorData,
									vSensorName,
									vSensorData.getValue()
							});
		}

		// Column 1 is resized to fit the sensor names just added.
		GUIUtils.setTableColumnToFit(mTableSensorData, 1);

		// Update the Power Unit Status
		vModel = (DefaultTableModel)mTablePlugStatus.getModel();
		vModel.setRowCount(0);
		for (String vPowerUnitName : pSample.getPowerUnitSample().keySet())
		{
			PowerUnitSample vPowerUnitSample = pSample.getPowerUnitSample().get(vPowerUnitName);
			// Sized to the table's ten columns, so cells of plugs the unit does not report stay
			// null; the renderer and getColumnClass both allow for null cells.
			Vector vVector = new Vector();
			vVector.setSize(10);
			vVector.set(0, vPowerUnitSample);	// Hidden column so the renderer and click handler can reach the sample per row
			vVector.set(1, vPowerUnitName);
			// Plug ID n goes to column n + 1: plug 1 lands in column 2, headed "A", and plug 8 in
			// column 9, headed "H". IDs are expected from 1 to 8, because set throws for an index
			// beyond the vector's size of ten.
			for (Integer vPlugID : vPowerUnitSample.getPlugSample().keySet())
			{
				PlugSample vPlugSample = vPowerUnitSample.getPlugSample().get(vPlugID);
				// The plug's status text is parsed to an int, mapped to a status code and then to
				// an icon; a code missing from the map gives a null icon, and the label then shows
				// only its text.
				ImageIcon vImageIcon = mPlugStatuses.get(EventCodes.getPlugStatusCode(Utils.getInt(vPlugSample.getStatus())));

				JLabel vPlug = new JLabel(vPlugSample.getName(), vImageIcon, SwingConstants.CENTER);
				vPlug.setVerticalTextPosition(SwingConstants.TOP);
				vPlug.setHorizontalTextPosition(SwingConstants.CENTER);
				// The plug name is drawn three points smaller on macOS and two points smaller
				// elsewhere.
				vPlug.setFont(new Font(vPlug.getFont().getFontName(), Font.PLAIN, vPlug.getFont().getSize() - (GUIUtils.isMacOSX() ? 3 : 2)));
				vVector.set(vPlugSample.getPlugID() + 1, vPlug);
			}

			vModel.addRow(vVector);
		}
		GUIUtils.setTableColumnToFit(mTablePlugStatus, 1);
		// Rows are 60 pixels high to fit the icon with the plug name above it.
		mTablePlugStatus.setRowHeight(60);

		// The previous sample is replaced only after events already queued on the event thread,
		// such as the repaints caused by the model changes above, have been handled, so those
		// repaints still compare against the older sample.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				mPreviousSample = pSample;
			}
		});
	}

	/**
	 * Returns false after showing a message when the app is unconfigured, or when pNeedDB is true
	 * and the database has not started; live controller actions pass false and all stored-data
	 * actions pass true.
	 */
	private boolean checkSettings(boolean pNeedDB)
	{
		// First check if we have been configured at all
		if (!mAppConfigured)
		{
			JOptionPane.showMessageDialog(this, "The application has not yet been configured.  Go to File | Preferences.");
			return false;
		}

		if (pNeedDB)
		{
			if (!DBHelper.getInstance().isStarted())
			{
				// The database message uses no parent component, unlike the configuration message
				// above.
				JOptionPane.showMessageDialog(null, "The application is configured, however the database has not yet started.");
				return false;
			}
		}

		return true;
	}

	private void menuItemAboutActionPerformed(ActionEvent e)
	{
		// The configuration is passed to the About dialog.
		JDialog vAboutForm = new AboutForm(this, mConfiguration);
		vAboutForm.setVisible(true);
	}

	private void menuItemOverlayActionPerformed(ActionEvent e)
	{
		if (!checkSettings(true)) return;

		try
		{
			OverlayGraphForm vOverlayGraphForm = new OverlayGraphForm(this, mConfiguration);
			vOverlayGraphForm.setVisible(true);

			// Graphs only when the overlay dialog returns at least one selection.
			if (vOverlayGraphForm.getSelections().size() > 0)
			{
				new Graphing(this, mConfiguration).graphData(vOverlayGraphForm.getSelections(), vOverlayGraphForm.getFrom(), vOverlayGraphForm.getTo());
			}
		}
		catch (Exception exc)
		{
			BugManager.handleError(exc);
		}
	}


	private void menuItemTankMaintenanceLogActionPerformed(ActionEvent e)
	{
		if (!checkSettings(true)) return;

		try
		{
			// With no tanks defined, the user is sent to tank setup instead; that handler runs the
			// same settings check again, which passes here.
			if (new AquatronicaInterface(mConfiguration).getTanks().size() <= 0)
			{
				JOptionPane.showMessageDialog(this, "At least one tank needs to be defined before the maintenance log can be accessed");
				menuItemTanksActionPerformed(e);
			}
			else
			{
				TankMaintenanceLog vTankMaintenanceLog = new TankMaintenanceLog(this, mConfiguration);
				vTankMaintenanceLog.setVisible(true);
			}

		}
		catch (Exception exc)
		{
			BugManager.handleError(exc);
		}
	}

	private void menuItemTanksActionPerformed(ActionEvent e)
	{
		if (!checkSettings(true)) return;

		try
		{
			// Tank setup needs the database, like the other Tools entries.
			TankSetup vTankSetup = new TankSetup(this, mConfiguration);
			vTankSetup.setVisible(true);
		}
		catch (Exception exc)
		{
			BugManager.handleError(exc);
		}
	}

	private void checkBoxEnableRTMItemStateChanged(ItemEvent e)
	{
		// Checks the settings only when the box is ticked, and unchecks it if the app is not
		// configured; the unchecked state change that follows finds no timer to cancel.
		if (e.getStateChange() == ItemEvent.SELECTED && !checkSettings(false))
		{
			mCheckBoxEnableRTM.setSelected(false);
			return;
		}

		// A selection that passed the check starts the schedule; a deselection cancels only when a
		// timer exists, which also covers the refused tick above.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			setStatus("Real Time Monitoring Activated...", false);
			scheduleTask();
		}
		else if (mRTMTimer != null)
		{
			cancelTask();
			setStatus("Real Time Monitoring Cancelled.", false);
		}
	}

	/**
	 * Requires a non-null timer; callers check mRTMTimer or the checkbox first. Timer.cancel stops
	 * future runs, though a run already in progress completes.
	 */
	private void cancelTask()
	{
		mRTMTimer.cancel();
		mRTMTimer = null;
	}

	/**
	 * A daemon Timer, so it does not keep the JVM alive. The first fetch comes after one second,
	 * then repeats at the spinner's interval in seconds with fixed delay: a value of 60 gives a
	 * period of 60000 ms. Any earlier timer must have been cancelled first.
	 */
	private void scheduleTask()
	{
		mRTMTimer = new Timer(true);
		mRTMTimer.schedule(
				new TimerTask() {
					public void run()
					{
						// Runs on the timer thread, so status text goes through the callback,
						// which posts it to the event thread.
						StatusCallback vCallback = new StatusBarStatusCallback();
						try
						{
							vCallback.updateStatusText("Fetching New Status...", false);
							// The controller is queried on the timer thread, so the window stays
							// responsive during the fetch.
							final AquatronicaSample vAquatronicaSample = new AquatronicaInterface(mConfiguration).sample();
							vCallback.updateStatusText("New Status Fetched Successfully.", false);
							// The table models may only be touched on the event thread, so the
							// sample is handed there.
							SwingUtilities.invokeLater(new Runnable() {
								public void run()
								{
									try
									{
										updateStatus(vAquatronicaSample);
									}
									catch (Exception exc)
									{
										BugManager.handleError(exc);
									}
								}
							});
						}
						catch (Exception exc)
						{
							// A failed fetch only shows a red status; the timer keeps running and
							// tries again at the next period.
							vCallback.updateStatusText("Failed fetching new status: " + exc.getMessage(), true);
						}
					}
				},
				1000, ((Integer)mSpinnerRTMInterval.getValue()).intValue() * 1000);
	}

	private void spinnerRTMIntervalStateChanged(ChangeEvent e)
	{
System.out.println("StateChanged");
		// A new interval takes effect at once: the running timer is replaced and the next fetch
		// comes one second later.
		if (mCheckBoxEnableRTM.isSelected())
		{
			cancelTask();
			scheduleTask();
		}
	}

	/**
	 * A right click on a plug cell opens a form for that plug and, when the form returns a state,
	 * sends it to the controller on a daemon thread. Column c maps to plug c - 1, the reverse of
	 * the mapping used in updateStatus.
	 */
	private void tablePlugStatusMousePressed(MouseEvent e)
	{
		try
		{
			if (SwingUtilities.isRightMouseButton(e))
			{
				int vRow = ((JTable)e.getSource()).rowAtPoint(e.getPoint());
				int vColumn = ((JTable)e.getSource()).columnAtPoint(e.getPoint());
				// The row's PowerUnitSample is read from the hidden column 0 of the model.
				final PowerUnitSample vPowerUnitSample = (PowerUnitSample)((DefaultTableModel)((JTable)e.getSource()).getModel()).getValueAt(vRow, 0);
				// Clicks on the hidden column, the unit name column or a column with no plug for
				// this unit are ignored.
				if (vColumn <= 1 || vPowerUnitSample == null || !vPowerUnitSample.getPlugSample().containsKey(vColumn - 1))
				{
					return;
				}

				PlugStatusForm vPlugStatusForm = new PlugStatusForm(this, vPowerUnitSample.getName(), vPowerUnitSample.getPlugSampleByPlugID(vColumn - 1));
				// The form is first centred on this frame and then moved to the click point
				// converted to screen coordinates; convertPointToScreen changes vPoint in place.
				vPlugStatusForm.setLocationRelativeTo(this);
				Point vPoint = e.getPoint();
				SwingUtilities.convertPointToScreen(vPoint, (JTable)e.getSource());
				vPlugStatusForm.setLocation(vPoint);

				vPlugStatusForm.setVisible(true);

				// A null state means the form closed without a choice, so no command is sent.
				if (vPlugStatusForm.getPlugState() != null)
				{
					new DaemonThread() {
						public void run()
						{
							try
							{
								StatusCallback vCallback = new StatusBarStatusCallback();
								// The plug command is sent on its own daemon thread, so the event
								// thread is not held while the controller responds.
								new AquatronicaInterface(mConfiguration).setPlugStatus(vPowerUnitSample.getPowerUnitID(), vColumn - 1, vPlugStatusForm.getPlugState(), vCallback);
							}
							catch(Exception exc)
							{
								BugManager.handleError(exc);
							}
						}
					}.start();
				}
			}
		}
		catch (Exception exc)
		{
			BugManager.handleError(exc);
		}

	}

	/**
	 * Safe to call from any thread: each update is posted to the event thread, where setStatus
	 * runs.
	 */
	class StatusBarStatusCallback implements StatusCallback
	{
		public void updateStatusText(final String pText, final boolean pError)
		{
			// Posting through invokeLater keeps label changes on the event thread even when the
			// caller is a database, sampling or timer thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					setStatus(pText, pError);
				}
			});
		}
	}

	/**
	 * Must run on the event thread. Errors are drawn in red; otherwise the colour of a freshly
	 * made JLabel restores the look-and-feel default.
	 */
	private void setStatus(String pText, boolean pError)
	{
		mLabelStatus.setText(pText);
		if (pError)
		{
			mLabelStatus.setForeground(Color.RED);
		}
		else
		{
			mLabelStatus.setForeground(new JLabel().getForeground());
		}
	}

	private void menuItemCaptureWaterParametersActionPerformed(ActionEvent e)
	{
		if (!checkSettings(true)) return;

		// Capture needs at least one manually monitored parameter defined in the configuration;
		// otherwise a warning points to the preferences page.
		if (!mConfiguration.isOneOrMoreWaterParametersDefined())
		{
			JOptionPane.showMessageDialog(this, "At least one Manual Water Parameter must be defined.  Go to File | Preferences | Manually Monitored Water Parameters.", "Configuration Missing", JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			try
			{
				WaterParametersForm vWaterParametersForm = new WaterParametersForm(this, mConfiguration);
				vWaterParametersForm.setVisible(true);
			}
			catch (Exception exc)
			{
				BugManager.handleError(exc);
			}
		}
	}

	private void menuItemGraphManualWaterParamsActionPerformed(ActionEvent e)
	{
		if (!checkSettings(true)) return;

		try {
			SelectWaterParameter vDialog = new SelectWaterParameter(this, mConfiguration);
			vDialog.setVisible(true);

			// A null result from the dialog means nothing was selected, and no graph is drawn.
			if (vDialog.getWaterParameterData() != null)
			{
				new Graphing(this, mConfiguration).graphWaterParameterData(vDialog.getWaterParameterData(), vDialog.getFrom(), vDialog.getTo());
			}
		}
		catch (Exception exc)
		{
			BugManager.handleError(exc);
		}
	}

	private void menuItemExportManualWaterParamsActionPerformed(ActionEvent e)
	{
		if (!checkSettings(true)) return;

		try {
			SelectWaterParameter vDialog = new SelectWaterParameter(this, mConfiguration);
			vDialog.setVisible(true);

			if (vDialog.getWaterParameterData() != null)
			{
				// Same selection dialog as the graph action, but the result goes to the
				// water-parameter export.
				exportWaterParameterData(vDialog.getWaterParameterData(), vDialog.getFrom(), vDialog.getTo());
			}
		}
		catch (Exception exc)
		{
			BugManager.handleError(exc);
		}
	}

	private void menuItemAlertsActionPerformed(ActionEvent e)
	{
		if (!checkSettings(true)) return;

		try
		{
			// The alert form receives the current configuration; the database check has already
			// passed.
			AlertForm vAlertForm = new AlertForm(this, mConfiguration);
			vAlertForm.setVisible(true);
		}
		catch (Exception exc)
		{
			BugManager.handleError(exc);
		}
	}


    /**
     * Returns the JLabel stored in the cell itself as the rendering component, so the label built
     * in updateStatus, with its icon and font, is drawn as is. Registered only for JLabel.class,
     * so it is chosen only where getColumnClass reports JLabel.
     */
    class JLabelCellRenderer implements TableCellRenderer
    {
       public Component getTableCellRendererComponent
          (JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
       {
		  return (JLabel) value;
    	}
    }


	/**
	 * Builds every component, attaches each listener to its handler and lays the window out with
	 * FormLayout.
	 */
	private void initComponents()
	{
		// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
		DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
		mPanel1 = new JPanel();
		mMenuBar1 = new JMenuBar();
		mMenu1 = new JMenu();
		mMenuItemAbout = new JMenuItem();
		mMenuItemPreferences = new JMenuItem();
		mMenuItemExit = new JMenuItem();
		mMenu2 = new JMenu();
		mCheckBoxMenuItemStartSampling = new JCheckBoxMenuItem();
		mMenu3 = new JMenu();
		mMenuItemExportSensorData = new JMenuItem();
		mMenuItemPlugBarData = new JMenuItem();
		mMenuItemExportManualWaterParams = new JMenuItem();
		mMenu4 = new JMenu();
		mMenuItemGraphSensorData = new JMenuItem();
		mMenuItemGraphPlugbarData = new JMenuItem();
		mMenuItemGraphManualWaterParams = new JMenuItem();
		mMenuItemOverlay = new JMenuItem();
		mMenu5 = new JMenu();
		mMenuItemTanks = new JMenuItem();
		mMenuItemTankMaintenanceLog = new JMenuItem();
		mMenuItemCaptureWaterParameters = new JMenuItem();
		mMenu6 = new JMenu();
		mMenuItemAlerts = new JMenuItem();
		mPanel2 = new JPanel();
		mLabel1 = new JLabel();
		mButtonFetchStatus = new JButton();
		mScrollPane1 = new JScrollPane();
		// The sensor table's renderer override styles the value column and the name column; it
		// reads the row's SensorData from the hidden column 0.
		mTableSensorData = new JTable() {
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
			{
				Component c = super.prepareRenderer(renderer, row, column);

				// The last column is the value column.
				if (column == mTableSensorData.getColumnCount() - 1)
				{
					SensorData vData = (SensorData)getModel().getValueAt(row, 0);

					// Set into alarm background colours without changing the coloring of a selected field
					if (!c.getBackground().equals(getSelectionBackground()))
					{
						// A sensor whose status code is an alarm gets a red background; a selected
						// cell keeps its selection colour.
						c.setBackground(EventCodes.isSensorInAlarm(vData.getStatusCode()) ? Color.RED : getBackground());
					}

					// Suppress the bold in the value column
					c.setFont(c.getFont().deriveFont(c.getFont().getStyle() & ~Font.BOLD));
					((JLabel)c).setHorizontalAlignment(SwingConstants.LEFT);

					// Check for change of value
					DefaultTableModel vModel = (DefaultTableModel)mTableSensorData.getModel();
					// Compares against the sample seen before this one, matched by sensor name in
					// column 1; a changed value is shown in blue. A sensor missing from the
					// earlier sample has nothing to compare with.
					if (mPreviousSample != null && mPreviousSample.getSensorData().containsKey((String)vModel.getValueAt(row, 1)) && !mPreviousSample.getSensorData().get((String)vModel.getValueAt(row, 1)).getValue().equals(vData.getValue()))
					{
						c.setForeground(Color.BLUE);
					}
					else
					{
						c.setForeground(getForeground());
					}
				} else if (column == 1) {
					// Format the Sensor Name column
					c.setForeground(Color.WHITE);
					// The name column is styled as bold white text on dark blue, right-aligned.
					c.setBackground(new Color(0, 64, 130));
					c.setFont(c.getFont().deriveFont(c.getFont().getStyle() | Font.BOLD));
					((JLabel)c).setHorizontalAlignment(SwingConstants.RIGHT);
				}

				return c;
			}
		};
		mPanel3 = new JPanel();
		mSeparator2 = compFactory.createSeparator("Real Time Monitoring");
		mCheckBoxEnableRTM = new JCheckBox();
		mLabel3 = new JLabel();
		mSpinnerRTMInterval = new JSpinner();
		mLabel2 = new JLabel();
		mScrollPane2 = new JScrollPane();
		// The plug table's renderer override reads the row's PowerUnitSample from hidden column 0
		// for both the border and the tooltip.
		mTablePlugStatus = new JTable() {
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
			{
				Component c = super.prepareRenderer(renderer, row, column);

				// Used by every branch below; column c shows plug c - 1 of this unit.
				PowerUnitSample vData = (PowerUnitSample)getModel().getValueAt(row, 0);

				if (column == 1) {
					// Format the Power Unit Name column
					c.setForeground(Color.WHITE);
					c.setBackground(new Color(0, 127, 129));
					((JComponent)c).setBorder(((JComponent)c).getBorder());
 					((JLabel)c).setHorizontalAlignment(SwingConstants.CENTER);
				} else if (column > 1 && (vData.getPlugSampleByPlugID(column - 1) != null) && EventCodes.isPlugOn(Utils.getInt(vData.getPlugSampleByPlugID(column - 1).getStatus()))) {

					// A plug that is on gets a rounded blue border three pixels wide.
					c.setForeground(getForeground());
					c.setBackground(getBackground());
					((JComponent)c).setBorder(new LineBorder(Color.blue, 3, true));
				} else if (c != null) {
					// Other cells, including null ones drawn by the default renderer, get the
					// table's own colours; the null check guards the casts.
					c.setForeground(getForeground());
					c.setBackground(getBackground());
					((JComponent)c).setBorder(((JComponent)c).getBorder());
				}

				// Set tool tip
				if (column > 1)
				{
					// Columns without a plug for this unit keep "Undefined" and receive no
					// tooltip.
					String vStatus = "Undefined";

					PlugSample vPlugSample = vData.getPlugSampleByPlugID(column - 1);
					if (vPlugSample != null)
					{
						// The tooltip gives the plug name, On or Off, and the parsed status text.
						vStatus = EventCodes.isPlugOn(Utils.getInt(vPlugSample.getStatus())) ? "On" : "Off";
						if (c != null)
						{
							((JComponent)c).setToolTipText("Plug: " + vPlugSample.getName() + ", Status: " + vStatus + " - " + EventCodes.parsePlugStatus(Utils.getInt(vPlugSample.getStatus())));
						}
					}
				}

				return c;
			}

			public Class getColumnClass(int column) {
				// Lets the JLabel renderer be chosen per column from the first cell it holds: a
				// power unit with fewer plugs leaves its row's cells past them empty. A column with
				// no cell at all is String.
				for (int i = 0; i < getRowCount(); i++)
				{
					// Example: if row 0 has no plug in column 9 but row 1 does, column 9 reports
					// JLabel and is drawn with the JLabel renderer.
					if (getValueAt(i, column) != null) return getValueAt(i, column).getClass();
				}
				return String.class;
			}
		};
		// Pairs with getColumnClass above: columns that hold JLabels are drawn by the custom
		// renderer.
		mTablePlugStatus.setDefaultRenderer(JLabel.class, new JLabelCellRenderer());
		mPanelStatusBar = new JPanel();
		mLabelStatus = new JLabel();
		CellConstraints cc = new CellConstraints();

		//======== this ========
		setTitle("AquaStats ");
		// Closing the window disposes only this frame rather than exiting the JVM directly.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// The icon is loaded from the classpath; if /images/icon.png is missing, getResource
		// returns null and building the ImageIcon throws.
		setIconImage(new ImageIcon(getClass().getResource("/images/icon.png")).getImage());
		Container contentPane = getContentPane();
		contentPane.setLayout(new FormLayout(
				"default:grow",
				"fill:default:grow"));

		//======== mPanel1 ========
		{
			// Row 1 is a fixed 17 dlu high for the menu bar, which sits in the panel as an
			// ordinary component rather than being set as the frame's menu bar; row 3 takes the
			// remaining height.
			mPanel1.setLayout(new FormLayout(
					ColumnSpec.decodeSpecs("default:grow"),
					new RowSpec[] {
						new RowSpec(Sizes.dluY(17)),
						FormFactory.LINE_GAP_ROWSPEC,
						new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0)
					}));

			//======== mMenuBar1 ========
			{

				//======== mMenu1 ========
				{
					mMenu1.setText("File");

					//---- mMenuItemAbout ----
					mMenuItemAbout.setText("About...");
					mMenuItemAbout.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemAboutActionPerformed(e);
						}
					});
					mMenu1.add(mMenuItemAbout);

					//---- mMenuItemPreferences ----
					mMenuItemPreferences.setText("Preferences...");
					mMenuItemPreferences.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemPreferencesActionPerformed(e);
						}
					});
					mMenu1.add(mMenuItemPreferences);

					//---- mMenuItemExit ----
					mMenuItemExit.setText("Exit");
					mMenuItemExit.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemExitActionPerformed(e);
						}
					});
					mMenu1.add(mMenuItemExit);
				}
				mMenuBar1.add(mMenu1);

				//======== mMenu2 ========
				{
					mMenu2.setText("Monitoring");

					//---- mCheckBoxMenuItemStartSampling ----
					mCheckBoxMenuItemStartSampling.setText("Start Sampling");
					mCheckBoxMenuItemStartSampling.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							checkBoxMenuItemStartSamplingActionPerformed(e);
						}
					});
					mMenu2.add(mCheckBoxMenuItemStartSampling);
				}
				mMenuBar1.add(mMenu2);

				//======== mMenu3 ========
				{
					mMenu3.setText("Export");

					//---- mMenuItemExportSensorData ----
					mMenuItemExportSensorData.setText("Sensor Data...");
					mMenuItemExportSensorData.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemExportSensorDataActionPerformed(e);
						}
					});
					mMenu3.add(mMenuItemExportSensorData);

					//---- mMenuItemPlugBarData ----
					mMenuItemPlugBarData.setText("Plugbar Data...");
					mMenuItemPlugBarData.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemPlugBarDataActionPerformed(e);
						}
					});
					mMenu3.add(mMenuItemPlugBarData);

					//---- mMenuItemExportManualWaterParams ----
					mMenuItemExportManualWaterParams.setText("Manual Water Parameters...");
					mMenuItemExportManualWaterParams.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemExportManualWaterParamsActionPerformed(e);
						}
					});
					mMenu3.add(mMenuItemExportManualWaterParams);
				}
				mMenuBar1.add(mMenu3);

				//======== mMenu4 ========
				{
					mMenu4.setText("Graphing");

					//---- mMenuItemGraphSensorData ----
					mMenuItemGraphSensorData.setText("Sensor Data...");
					mMenuItemGraphSensorData.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemGraphSensorDataActionPerformed(e);
						}
					});
					mMenu4.add(mMenuItemGraphSensorData);

					//---- mMenuItemGraphPlugbarData ----
					mMenuItemGraphPlugbarData.setText("Plugbar Data...");
					mMenuItemGraphPlugbarData.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemGraphPlugbarDataActionPerformed(e);
						}
					});
					mMenu4.add(mMenuItemGraphPlugbarData);

					//---- mMenuItemGraphManualWaterParams ----
					mMenuItemGraphManualWaterParams.setText("Manual Water Parameters...");
					mMenuItemGraphManualWaterParams.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemGraphManualWaterParamsActionPerformed(e);
						}
					});
					mMenu4.add(mMenuItemGraphManualWaterParams);
					mMenu4.addSeparator();

					//---- mMenuItemOverlay ----
					mMenuItemOverlay.setText("Overlay...");
					mMenuItemOverlay.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemOverlayActionPerformed(e);
						}
					});
					mMenu4.add(mMenuItemOverlay);
				}
				mMenuBar1.add(mMenu4);

				//======== mMenu5 ========
				{
					mMenu5.setText("Tools");

					//---- mMenuItemTanks ----
					mMenuItemTanks.setText("Tanks...");
					mMenuItemTanks.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemTanksActionPerformed(e);
						}
					});
					mMenu5.add(mMenuItemTanks);

					//---- mMenuItemTankMaintenanceLog ----
					mMenuItemTankMaintenanceLog.setText("Tank Maintenance Log...");
					mMenuItemTankMaintenanceLog.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemTankMaintenanceLogActionPerformed(e);
						}
					});
					mMenu5.add(mMenuItemTankMaintenanceLog);
					mMenu5.addSeparator();

					//---- mMenuItemCaptureWaterParameters ----
					mMenuItemCaptureWaterParameters.setText("Capture Water Parameters...");
					mMenuItemCaptureWaterParameters.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemCaptureWaterParametersActionPerformed(e);
						}
					});
					mMenu5.add(mMenuItemCaptureWaterParameters);
				}
				mMenuBar1.add(mMenu5);

				//======== mMenu6 ========
				{
					mMenu6.setText("Alerts");

					//---- mMenuItemAlerts ----
					mMenuItemAlerts.setText("Alerts and Notifications...");
					mMenuItemAlerts.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e)
						{
							menuItemAlertsActionPerformed(e);
						}
					});
					mMenu6.add(mMenuItemAlerts);
				}
				mMenuBar1.add(mMenu6);
			}
			// The menu bar goes in the first row of mPanel1.
			mPanel1.add(mMenuBar1, cc.xy(1, 1));

			//======== mPanel2 ========
			{
				// Rows 1, 3, 5, 7 and 9 hold the title and fetch button, the sensor table with the
				// monitoring panel, the plug heading, the plug table and a 12 dlu status bar; the
				// even rows are gaps.
				mPanel2.setLayout(new FormLayout(
						new ColumnSpec[] {
							new ColumnSpec(ColumnSpec.LEFT, Sizes.DEFAULT, 0),
							FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
							new ColumnSpec(ColumnSpec.LEFT, Sizes.DEFAULT, 1.0)
						},
						new RowSpec[] {
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.RELATED_GAP_ROWSPEC,
							new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0),
							FormFactory.UNRELATED_GAP_ROWSPEC,
							FormFactory.DEFAULT_ROWSPEC,
							FormFactory.LINE_GAP_ROWSPEC,
							new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1.0),
							FormFactory.LINE_GAP_ROWSPEC,
							new RowSpec(Sizes.dluY(12))
						}));

				//---- mLabel1 ----
				mLabel1.setText("Current Sensor Data");
				mLabel1.setFont(mLabel1.getFont().deriveFont(mLabel1.getFont().getStyle() | Font.BOLD, mLabel1.getFont().getSize() + 2f));
				mPanel2.add(mLabel1, cc.xy(1, 1));

				//---- mButtonFetchStatus ----
				mButtonFetchStatus.setText("Fetch Latest Controller Status");
				mButtonFetchStatus.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e)
					{
						buttonFetchStatusActionPerformed(e);
					}
				});
				mPanel2.add(mButtonFetchStatus, cc.xy(3, 1));

				//======== mScrollPane1 ========
				{
					// The preferred size fixes the starting size of the sensor table's viewport.
					mScrollPane1.setPreferredSize(new Dimension(454, 380));

					//---- mTableSensorData ----
					mTableSensorData.setModel(new DefaultTableModel(
							new Object[0][],
							new String[] {
								"-", "Sensor Name", "Value"
							}
					) {
						// Column 0 is typed Object because it holds SensorData objects, not text.
						Class[] columnTypes = new Class[] {
							Object.class, String.class, String.class
						};
						boolean[] columnEditable = new boolean[] {
							false, false, false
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
						TableColumnModel cm = mTableSensorData.getColumnModel();
						cm.getColumn(0).setResizable(false);
					}
					// Selection is off, so the renderer's selection-colour check rarely applies.
					mTableSensorData.setRowSelectionAllowed(false);
					mTableSensorData.setShowHorizontalLines(false);
					mTableSensorData.setShowVerticalLines(false);
					mScrollPane1.setViewportView(mTableSensorData);
				}
				mPanel2.add(mScrollPane1, cc.xy(1, 3));

				//======== mPanel3 ========
				{
					mPanel3.setLayout(new FormLayout(
							new ColumnSpec[] {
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
					mPanel3.add(mSeparator2, cc.xywh(1, 1, 3, 1));

					//---- mCheckBoxEnableRTM ----
					mCheckBoxEnableRTM.setText("Enable Real Time Monitoring");
					mCheckBoxEnableRTM.setHorizontalTextPosition(SwingConstants.LEADING);
					mCheckBoxEnableRTM.addItemListener(new ItemListener() {
						public void itemStateChanged(ItemEvent e)
						{
							checkBoxEnableRTMItemStateChanged(e);
						}
					});
					mPanel3.add(mCheckBoxEnableRTM, cc.xywh(1, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

					//---- mLabel3 ----
					mLabel3.setText("Monitor Interval (seconds):");
					mPanel3.add(mLabel3, cc.xywh(1, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

					//---- mSpinnerRTMInterval ----
					mSpinnerRTMInterval.setPreferredSize(new Dimension(50, 24));
					// Starts at 60 seconds with a minimum of 10 and no maximum, in steps of one;
					// the value is always an Integer, which scheduleTask casts, so the shortest
					// period is 10000 ms.
					mSpinnerRTMInterval.setModel(new SpinnerNumberModel(Integer.valueOf(60), Integer.valueOf(10), null, Integer.valueOf(1)));
					mSpinnerRTMInterval.addChangeListener(new ChangeListener() {
						public void stateChanged(ChangeEvent e)
						{
							spinnerRTMIntervalStateChanged(e);
						}
					});
					// The text field is read-only, so the interval changes only through the arrow
					// buttons; each step fires stateChanged and reschedules a running monitor.
					JFormattedTextField vTf = ((JSpinner.DefaultEditor)mSpinnerRTMInterval.getEditor()).getTextField();
					vTf.setEditable(false);
					vTf.setBackground(Color.white);
					mPanel3.add(mSpinnerRTMInterval, cc.xywh(3, 5, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
				}
				mPanel2.add(mPanel3, cc.xywh(3, 3, 1, 1, CellConstraints.FILL, CellConstraints.TOP));

				//---- mLabel2 ----
				mLabel2.setText("Plug Status");
				mLabel2.setFont(mLabel2.getFont().deriveFont(mLabel2.getFont().getStyle() | Font.BOLD, mLabel2.getFont().getSize() + 2f));
				mPanel2.add(mLabel2, cc.xy(1, 5));

				//======== mScrollPane2 ========
				{
					// The plug table's scroll pane is marked disabled.
					mScrollPane2.setEnabled(false);
					mScrollPane2.setPreferredSize(new Dimension(454, 430));

					//---- mTablePlugStatus ----
					mTablePlugStatus.setModel(new DefaultTableModel(
							new Object[0][],
							new String[] {
								"-", " ", "A", "B", "C", "D", "E", "F", "G", "H"
							}
					) {
						Class[] columnTypes = new Class[] {
							Object.class, String.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class
						};
						boolean[] columnEditable = new boolean[] {
							false, false, false, false, false, false, false, false, false, false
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
						TableColumnModel cm = mTablePlugStatus.getColumnModel();
						cm.getColumn(0).setResizable(false);
					}
					mTablePlugStatus.setShowHorizontalLines(false);
					mTablePlugStatus.setShowVerticalLines(false);
					// Right clicks on the plug table reach tablePlugStatusMousePressed through
					// this listener.
					mTablePlugStatus.addMouseListener(new MouseAdapter() {
						@Override
						public void mousePressed(MouseEvent e)
						{
							tablePlugStatusMousePressed(e);
						}
					});
					mScrollPane2.setViewportView(mTablePlugStatus);
				}
				// The plug table spans all three columns of row 7.
				mPanel2.add(mScrollPane2, cc.xywh(1, 7, 3, 1));

				//======== mPanelStatusBar ========
				{
					mPanelStatusBar.setLayout(new FormLayout(
							new ColumnSpec[] {
								new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
								FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
								new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
							},
							RowSpec.decodeSpecs("default")));

					//---- mLabelStatus ----
					mLabelStatus.setText("text");
					// The status text is one point smaller than the default label font.
					mLabelStatus.setFont(mLabelStatus.getFont().deriveFont(mLabelStatus.getFont().getSize() - 1f));
					mPanelStatusBar.add(mLabelStatus, cc.xy(1, 1));
				}
				mPanel2.add(mPanelStatusBar, cc.xywh(1, 9, 3, 1));
			}
			// Insets of 10 pixels surround the whole content panel.
			mPanel1.add(mPanel2, new CellConstraints(1, 3, 1, 1, CellConstraints.DEFAULT, CellConstraints.DEFAULT, new Insets(10, 10, 10, 10)));
		}
		contentPane.add(mPanel1, cc.xy(1, 1));
		// The window opens at 845 by 575 pixels, centred on the screen.
		setSize(845, 575);
		setLocationRelativeTo(null);
		// JFormDesigner - End of component initialization  //GEN-END:initComponents
	}

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JPanel mPanel1;
	private JMenuBar mMenuBar1;
	private JMenu mMenu1;
	private JMenuItem mMenuItemAbout;
	private JMenuItem mMenuItemPreferences;
	private JMenuItem mMenuItemExit;
	private JMenu mMenu2;
	private JCheckBoxMenuItem mCheckBoxMenuItemStartSampling;
	private JMenu mMenu3;
	private JMenuItem mMenuItemExportSensorData;
	private JMenuItem mMenuItemPlugBarData;
	private JMenuItem mMenuItemExportManualWaterParams;
	private JMenu mMenu4;
	private JMenuItem mMenuItemGraphSensorData;
	private JMenuItem mMenuItemGraphPlugbarData;
	private JMenuItem mMenuItemGraphManualWaterParams;
	private JMenuItem mMenuItemOverlay;
	private JMenu mMenu5;
	private JMenuItem mMenuItemTanks;
	private JMenuItem mMenuItemTankMaintenanceLog;
	private JMenuItem mMenuItemCaptureWaterParameters;
	private JMenu mMenu6;
	private JMenuItem mMenuItemAlerts;
	private JPanel mPanel2;
	private JLabel mLabel1;
	private JButton mButtonFetchStatus;
	private JScrollPane mScrollPane1;
	/**
	 * Rebuilt by updateStatus; its model's column 0 holds SensorData objects.
	 */
	private JTable mTableSensorData;
	private JPanel mPanel3;
	private JComponent mSeparator2;
	private JCheckBox mCheckBoxEnableRTM;
	private JLabel mLabel3;
	private JSpinner mSpinnerRTMInterval;
	private JLabel mLabel2;
	private JScrollPane mScrollPane2;
	/**
	 * Each row holds a PowerUnitSample in hidden column 0, the unit name in column 1 and up to
	 * eight plug labels in columns 2 to 9.
	 */
	private JTable mTablePlugStatus;
	private JPanel mPanelStatusBar;
	/**
	 * Written only through setStatus, directly on the event thread or through
	 * StatusBarStatusCallback.
	 */
	private JLabel mLabelStatus;
	// JFormDesigner - End of variables declaration  //GEN-END:variables
}
