/*
 * Drives PreferencesForm and WaterParametersForm without showing them. onEDT runs a body on the
 * event dispatch thread and rethrows its failure, field reads a private member by reflection, and
 * text and click set text or press a button found that way. The forms are anonymous subclasses
 * whose showMessage records into mMessages, so tests assert the exact validation messages.
 * Preference tests start without config.xml and read the saved file back through a new
 * Configuration; water-parameter tests start from databaseWithTank.
 */
package za.co.quanovex.aquatronica;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.config.Configuration.WaterParameters.WaterParameterType;
import za.co.quanovex.aquatronica.config.MutableConfiguration;

/**
 * PreferencesForm and WaterParametersForm through their own buttons, never shown. Needs a display
 * (xvfb-run). Messages are kept in mMessages instead of being shown. The timeout fails a test that
 * BugManager's modal error dialog would otherwise hold forever.
 */
@Timeout(60)
public class PreferencesAndWaterParametersFormTest {

	/**
	 * Messages the forms would have shown, in order, checked at the end of each test.
	 */
	private final List<String> mMessages = new ArrayList<String>();

	/**
	 * Like Runnable, but may throw checked exceptions, so bodies can call the reflective helpers.
	 */
	interface Body {
		void run() throws Exception;
	}

	/** Runs on the event dispatch thread, rethrowing what the body throws. */
	static void onEDT(Body pBody) throws Throwable {
		// A one-element array carries the failure out of the lambda.
		Throwable[] vFailure = new Throwable[1];
		// invokeAndWait blocks until the body has run. It cannot be called from the event dispatch
		// thread itself, so onEDT is called only from the test thread.
		SwingUtilities.invokeAndWait(() -> {
			try {
				pBody.run();
			} catch (Throwable e) {
				// Catching Throwable keeps AssertionError as well, so the original failure reaches
				// the test instead of the wrapper invokeAndWait would throw.
				vFailure[0] = e;
			}
		});
		if (vFailure[0] != null) throw vFailure[0];
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object pForm, Class<?> pFormClass, String pName) throws Exception {
		// getDeclaredField finds only fields declared by that exact class. Callers therefore pass
		// the form class, because the anonymous subclasses from preferences() and
		// waterParameters() declare none.
		Field vField = pFormClass.getDeclaredField(pName);
		// Needed to read private fields.
		vField.setAccessible(true);
		return (T) vField.get(pForm);
	}

	/**
	 * Always looks the field up on PreferencesForm, so only that form's text fields can be set
	 * this way.
	 */
	static void text(Object pForm, String pName, String pText) throws Exception {
		((JTextComponent) field(pForm, PreferencesForm.class, pName)).setText(pText);
	}

	/**
	 * doClick runs the button's listeners at once, as a user click would.
	 */
	static void click(Object pForm, Class<?> pFormClass, String pName) throws Exception {
		((AbstractButton) field(pForm, pFormClass, pName)).doClick();
	}

	PreferencesForm preferences() throws Exception {
		return new PreferencesForm((Frame) null) {
			@Override
			void showMessage(String pMessage) {
				// Records the message instead of showing it, so a validation error never opens a
				// dialog.
				mMessages.add(pMessage);
			}
		};
	}

	@Test
	void preferencesOkSavesEnteredValues() throws Throwable {
		// Starting without config.xml, a single click on the Nitrate check box leaves Nitrate as
		// the only enabled type.
		Files.deleteIfExists(Path.of("config.xml"));
		onEDT(() -> {
			PreferencesForm vForm = preferences();
			text(vForm, "mTextFieldIP", "192.168.1.20");
			text(vForm, "mTextFieldPort", "8080");
			text(vForm, "mPasswordField", "s3cret!");
			text(vForm, "mTextFieldInterval", "3");
			// Choosing PostgreSQL makes isEmbedded false on read-back.
			click(vForm, PreferencesForm.class, "mRadioButtonPostgreSQL");
			text(vForm, "mTextFieldPostgreSQLPort", "5433");
			text(vForm, "mTextFieldGraphWidth", "1024");
			((JComboBox<?>) field(vForm, PreferencesForm.class, "mComboBoxXAxisResolution")).setSelectedItem("Hour");
			click(vForm, PreferencesForm.class, "mCheckBoxKeepMainWindowOnTop");
			((Map<WaterParameterType, AbstractButton>) field(vForm, PreferencesForm.class, "mCheckBoxesWaterParameters")).get(WaterParameterType.Nitrate).doClick();
			text(vForm, "mTextFieldSMTPIP", "127.0.0.1");
			text(vForm, "mPasswordFieldSMTPAuth", "mail pw");
			// OK validates and saves. An empty mMessages afterwards shows that no field was
			// refused.
			click(vForm, PreferencesForm.class, "mOkButton");
			vForm.dispose();
		});
		assertEquals(List.of(), mMessages);
		// A new Configuration reads the file that OK wrote.
		Configuration vSaved = new Configuration();
		assertEquals("192.168.1.20", vSaved.getIP());
		assertEquals(8080, vSaved.getPort());
		assertEquals("s3cret!", vSaved.getPassword());
		assertEquals(3, vSaved.getInterval());
		assertFalse(vSaved.isEmbedded());
		assertEquals(5433, vSaved.getPostgreSQLPort());
		assertEquals(1024, vSaved.getGraphWidth());
		assertEquals("Hour", vSaved.getXAxisResolution());
		assertTrue(vSaved.isKeepMainWindowOnTop());
		assertEquals(List.of(WaterParameterType.Nitrate), vSaved.getWaterParameters().getWaterParameterTypesEnabled());
		assertEquals("127.0.0.1", vSaved.getSMTPIP());
		assertEquals("mail pw", vSaved.getSMTPAuthPassword());
	}

	@Test
	void preferencesCancelAndRefusedNumbersSaveNothing() throws Throwable {
		Files.deleteIfExists(Path.of("config.xml"));
		onEDT(() -> {
			PreferencesForm vForm = preferences();
			text(vForm, "mTextFieldIP", "192.168.1.20");
			// Cancel discards the typed IP and writes nothing.
			click(vForm, PreferencesForm.class, "mCancelButton");

			vForm = preferences();
			// Each OK press shows one message and saves nothing. 4 is refused because the discrete
			// interval must exceed 4; with 5 the SMTP port 25a is refused; with 25 the graph
			// height 0 is refused.
			text(vForm, "mTextFieldDiscreteInterval", "4");
			click(vForm, PreferencesForm.class, "mOkButton");
			text(vForm, "mTextFieldDiscreteInterval", "5");
			text(vForm, "mTextFieldSMTPPort", "25a");
			click(vForm, PreferencesForm.class, "mOkButton");
			text(vForm, "mTextFieldSMTPPort", "25");
			text(vForm, "mTextFieldGraphHeight", "0");
			click(vForm, PreferencesForm.class, "mOkButton");
			vForm.dispose();
		});
		assertEquals(List.of("The discrete poll interval must be a whole number greater than 4.", "The SMTP port must be a whole number greater than 0.", "The graph height must be a whole number greater than 0."), mMessages);
		// None of the four presses wrote config.xml.
		assertFalse(Configuration.configExists());
	}

	/** The embedded database with pH and Nitrate monitored and two tanks, "Reef" and "Sump". */
	static Configuration databaseWithTank() throws Exception {
		// The embedded database is started before the configuration is edited and saved.
		TestDatabase.startEmbedded();
		// pH and Nitrate are enabled through the mutable water-parameter view and saved, so the
		// form offers value fields for those two types.
		MutableConfiguration vConfiguration = new MutableConfiguration();
		((MutableConfiguration.MutableWaterParameters) vConfiguration.getWaterParameters()).setTypeEnabled(WaterParameterType.pH, true);
		((MutableConfiguration.MutableWaterParameters) vConfiguration.getWaterParameters()).setTypeEnabled(WaterParameterType.Nitrate, true);
		vConfiguration.save();
		Configuration vResult = new Configuration();
		new AquatronicaInterface(vResult).saveTank(new Tank("Reef"));
		new AquatronicaInterface(vResult).saveTank(new Tank("Sump"));
		return vResult;
	}

	WaterParametersForm waterParameters(Configuration pConfiguration) {
		// Same subclassing as preferences(): messages go to mMessages.
		return new WaterParametersForm((Frame) null, pConfiguration) {
			@Override
			void showMessage(String pMessage) {
				mMessages.add(pMessage);
			}
		};
	}

	@Test
	void captureIsSavedShownAndDeleted() throws Throwable {
		Configuration vConfiguration = databaseWithTank();
		AquatronicaInterface vAI = new AquatronicaInterface(vConfiguration);
		onEDT(() -> {
			WaterParametersForm vForm = waterParameters(vConfiguration);
			Map<WaterParameterType, JTextComponent> vFields = field(vForm, WaterParametersForm.class, "mTextFieldsValues");
			vFields.get(WaterParameterType.pH).setText("8.2");
			// Padded text is accepted; the history later shows Nitrate as 5.0.
			vFields.get(WaterParameterType.Nitrate).setText(" 5 ");
			click(vForm, WaterParametersForm.class, "mButtonSave");
			// A second capture, for the other tank, in the same open dialog.
			((JComboBox<?>) field(vForm, WaterParametersForm.class, "mComboBoxTank")).setSelectedIndex(1);
			vFields.get(WaterParameterType.pH).setText("8.4");
			click(vForm, WaterParametersForm.class, "mButtonSave");

			// getWaterParameters lists the newest capture date first, so this is the second
			// capture. It holds only Sump's pH, because each save clears the fields and Nitrate
			// was left empty.
			List<WaterParameter> vStored = vAI.getWaterParameters().get(vAI.getWaterParameters().keySet().iterator().next());
			assertEquals(1, vStored.size());
			assertEquals("Sump", vStored.get(0).getTank().getName());
			JTable vTable = field(vForm, WaterParametersForm.class, "mTableHistory");
			TableModel vModel = vTable.getModel();
			// One history row per capture, newest first, so the Reef capture is row 1. Column 2 is
			// the tank, and the pH and Nitrate columns are found by header name.
			assertEquals(2, vModel.getRowCount());
			assertEquals("Reef", vModel.getValueAt(1, 2).toString());
			assertEquals(8.2, vModel.getValueAt(1, vTable.getColumn("pH").getModelIndex()));
			assertEquals(5.0, vModel.getValueAt(1, vTable.getColumn("Nitrate").getModelIndex()));
			assertEquals("", vFields.get(WaterParameterType.pH).getText());

			// Selects the top row and deletes it twice: the row count falls from 2 to 1 to 0, and
			// the database ends empty.
			for (int i = 2; i > 0; i--) {
				vTable.setRowSelectionInterval(0, 0);
				click(vForm, WaterParametersForm.class, "mButtonDelete");
				assertEquals(i - 1, vTable.getModel().getRowCount());
			}
			vForm.dispose();
		});
		assertEquals(List.of(), mMessages);
		assertTrue(vAI.getWaterParameters().isEmpty());
	}

	@Test
	void nonNumericOrMissingValuesAreRefused() throws Throwable {
		Configuration vConfiguration = databaseWithTank();
		onEDT(() -> {
			WaterParametersForm vForm = waterParameters(vConfiguration);
			Map<WaterParameterType, JTextComponent> vFields = field(vForm, WaterParametersForm.class, "mTextFieldsValues");
			vFields.get(WaterParameterType.pH).setText("8.2");
			// One bad value refuses the whole capture, so the valid pH 8.2 is not saved either.
			vFields.get(WaterParameterType.Nitrate).setText("high");
			click(vForm, WaterParametersForm.class, "mButtonSave");
			vFields.get(WaterParameterType.pH).setText("");
			vFields.get(WaterParameterType.Nitrate).setText("");
			// With every field empty the save is refused with a second message.
			click(vForm, WaterParametersForm.class, "mButtonSave");
			vForm.dispose();
		});
		assertEquals(List.of("The value of Nitrate must be a number", "Enter the value of at least one water parameter"), mMessages);
		assertTrue(new AquatronicaInterface(vConfiguration).getWaterParameters().isEmpty());
	}
}
