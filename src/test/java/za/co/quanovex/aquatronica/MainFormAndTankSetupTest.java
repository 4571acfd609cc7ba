/*
 * Drives MainForm and TankSetup on the event dispatch thread, pressing their private buttons with
 * the reflective onEDT, field and click helpers of PreferencesAndWaterParametersFormTest.
 * clickClosingMessages lets a click that opens modal message dialogs run to its end: a Swing timer
 * closes each dialog and records its text in mMessages. The fetch test first waits for the form's
 * status label to report the database started, then reads the plug table filled from the
 * controller returned by TestDatabase.startEmbeddedWithController.
 */
package za.co.quanovex.aquatronica;

import static org.junit.jupiter.api.Assertions.*;
import static za.co.quanovex.aquatronica.PreferencesAndWaterParametersFormTest.click;
import static za.co.quanovex.aquatronica.PreferencesAndWaterParametersFormTest.field;
import static za.co.quanovex.aquatronica.PreferencesAndWaterParametersFormTest.onEDT;

import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.standin.EthernetModuleStandIn;

/**
 * MainForm and TankSetup through their own buttons, never shown. Needs a display (xvfb-run). The
 * message dialogs they open are closed by a timer, and their texts kept in mMessages.
 */
@Timeout(60)
public class MainFormAndTankSetupTest {

	private final List<String> mMessages = new ArrayList<String>();

	/** Clicks on the event dispatch thread, closing each message dialog that the click opens. */
	void clickClosingMessages(Object pForm, Class<?> pFormClass, String pName) throws Exception {
		// The timer fires on the event dispatch thread. It can run while doClick is still blocked,
		// because an open modal dialog keeps pumping events. Every 100 ms it scans all windows.
		Timer vCloser = new Timer(100, e -> {
			for (Window vWindow : Window.getWindows()) {
				if (vWindow instanceof JDialog && vWindow.isShowing()) {
					// Takes the content pane's first component to be the JOptionPane and records
					// its message. Disposing the dialog then ends the modal wait, so doClick can
					// return.
					mMessages.add(((JOptionPane) ((JDialog) vWindow).getContentPane().getComponent(0)).getMessage().toString());
					vWindow.dispose();
				}
			}
		});
		vCloser.start();
		click(pForm, pFormClass, pName);
		// Stopped once doClick returns, so no later dialog is closed by this timer.
		vCloser.stop();
	}

	@Test
	void refusedStartSamplingIsUnticked() throws Throwable {
		// With no config.xml the application counts as unconfigured, so starting sampling is
		// refused.
		Files.deleteIfExists(Path.of("config.xml"));
		onEDT(() -> {
			MainForm vForm = new MainForm();
			clickClosingMessages(vForm, MainForm.class, "mCheckBoxMenuItemStartSampling");
			JCheckBoxMenuItem vItem = field(vForm, MainForm.class, "mCheckBoxMenuItemStartSampling");
			// After the refusal the menu item is unticked and keeps its Start Sampling text.
			assertFalse(vItem.getState());
			assertEquals("Start Sampling", vItem.getText());
			vForm.dispose();
		});
		assertEquals(List.of("The application has not yet been configured.  Go to File | Preferences."), mMessages);
	}

	@Test
	void fetchDrawsPlugLabelsInColumnsTheFirstUnitLacks() throws Throwable {
		// Two power units: PU1 with one plug, and PU2 with plugs 1 and 5.
		EthernetModuleStandIn vController = TestDatabase.startEmbeddedWithController("powerunit|1|PU1\nplug|1|Lights|138\npowerunit|2|PU2\nplug|1|Pump|128\nplug|5|Fan|90\n");
		// A one-element array lets the lambda run on the event dispatch thread hand the form to
		// the test thread.
		MainForm[] vForm = new MainForm[1];
		try {
			onEDT(() -> vForm[0] = new MainForm());
			// The window starts the database on a thread of its own; it is left to finish first.
			JLabel vStatus = field(vForm[0], MainForm.class, "mLabelStatus");
			// Polls from the test thread every 100 ms. The class-wide timeout fails the test if
			// the text never appears.
			while (!vStatus.getText().equals("Local embedded database engine started successfully")) {
				Thread.sleep(100);
			}
			onEDT(() -> {
				click(vForm[0], MainForm.class, "mButtonFetchStatus");
				JTable vTable = field(vForm[0], MainForm.class, "mTablePlugStatus");
				// Row 1 is PU2, and column 6 is one PU1's row lacks. The cell holds a component,
				// and prepareRenderer returns that very object, so the stored label is what gets
				// drawn.
				assertEquals("PU2", vTable.getValueAt(1, 1));
				assertSame(vTable.getValueAt(1, 6), vTable.prepareRenderer(vTable.getCellRenderer(1, 6), 1, 6));
				vForm[0].dispose();
			});
		} finally {
			// Stops the controller even when an assertion fails.
			vController.stop();
		}
	}

	@Test
	void associateWithNoSensorsAddsNothing() throws Throwable {
		Configuration vConfiguration = TestDatabase.startEmbedded();
		onEDT(() -> {
			TankSetup vForm = new TankSetup((Frame) null, vConfiguration);
			// Pressing Associate twice with no sensors stored leaves the sensor list empty.
			click(vForm, TankSetup.class, "mButtonAssociate");
			click(vForm, TankSetup.class, "mButtonAssociate");
			assertEquals(0, ((JList<?>) field(vForm, TankSetup.class, "mListSensors")).getModel().getSize());
			vForm.dispose();
		});
	}
}
