/*
 * Shows the application settings in a modal dialog with five tabs and writes them back. The
 * constructor loads a MutableConfiguration, builds the tabs in initComponents and then copies each
 * setting into its control. OK reads every control back through the setters, with readNumber
 * checking each number field, and saves only when all fields pass. The constructor, the OK handler
 * and readNumber share the control fields and mTabbedPane, which exist only once initComponents
 * has run. Bad input is reported through showMessage and leaves the dialog open; any other failure
 * goes to BugManager.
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
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import net.za.quanovex.javaconfig.exceptions.InvalidDataException;

import za.co.quanovex.aquatronica.config.Configuration.WaterParameters.WaterParameterType;
import za.co.quanovex.aquatronica.config.MutableConfiguration;
import za.co.quanovex.aquatronica.helpers.BugManager;

/**
 * File | Preferences: every setting of config.xml except the database patch levels, which DBHelper
 * keeps. OK saves them, Cancel saves nothing. The dialog is modal, and MainForm reloads the
 * configuration once it closes.
 */
public class PreferencesForm extends JDialog {

    /**
     * Read from config.xml when the dialog opens; OK sets the entered values on it and saves it.
     */
    private MutableConfiguration mConfiguration;

    /**
     * One check box per water parameter type, in the order the types are declared.
     */
    private Map<WaterParameterType, JCheckBox> mCheckBoxesWaterParameters;

    /**
     * An IOException thrown while the constructor runs reaches the caller, and no dialog is
     * returned. initComponents must run before the setText calls below, because every control
     * field is null until it creates them.
     */
    public PreferencesForm(Frame owner) throws IOException {
        super(owner);
        mConfiguration = new MutableConfiguration();
        initComponents();

        // Numbers are shown as plain decimal text, the same form readNumber parses back on OK.
        mTextFieldIP.setText(mConfiguration.getIP());
        mTextFieldPort.setText(String.valueOf(mConfiguration.getPort()));
        mPasswordField.setText(mConfiguration.getPassword());
        mTextFieldInterval.setText(String.valueOf(mConfiguration.getInterval()));
        mTextFieldDiscreteInterval.setText(String.valueOf(mConfiguration.getDiscreteInterval()));
        mCheckBoxKeepMainWindowOnTop.setSelected(mConfiguration.isKeepMainWindowOnTop());
        // Both buttons are set. When isEmbedded is false, deselecting Embedded inside a
        // ButtonGroup does not select the other button, so PostgreSQL is switched on explicitly.
        mRadioButtonEmbedded.setSelected(mConfiguration.isEmbedded());
        mRadioButtonPostgreSQL.setSelected(!mConfiguration.isEmbedded());
        mTextFieldPostgreSQLIP.setText(mConfiguration.getPostgreSQLIP());
        mTextFieldPostgreSQLPort.setText(String.valueOf(mConfiguration.getPostgreSQLPort()));
        mTextFieldGraphWidth.setText(String.valueOf(mConfiguration.getGraphWidth()));
        mTextFieldGraphHeight.setText(String.valueOf(mConfiguration.getGraphHeight()));
        // The combo box is not editable, so a stored resolution that matches none of its four
        // items leaves the current selection alone. The dialog then shows Minute, set in
        // initComponents. For example, a stored "Week" would show as Minute and be saved as Minute
        // on OK.
        mComboBoxXAxisResolution.setSelectedItem(mConfiguration.getXAxisResolution());
        mTextFieldGraphIntervalThreshold.setText(String.valueOf(mConfiguration.getGraphIntervalThreshold()));
        mCheckBoxShowAnnotations.setSelected(mConfiguration.isShowTankMaintenanceLogAnnotations());
        // Each check box is ticked from isTypeEnabled for its own type. The map holds every value
        // of WaterParameterType, so no type is left unset.
        for (Map.Entry<WaterParameterType, JCheckBox> vEntry : mCheckBoxesWaterParameters.entrySet()) {
            vEntry.getValue().setSelected(mConfiguration.getWaterParameters().isTypeEnabled(vEntry.getKey()));
        }
        mTextFieldSMTPIP.setText(mConfiguration.getSMTPIP());
        mTextFieldSMTPPort.setText(String.valueOf(mConfiguration.getSMTPPort()));
        mTextFieldMailFromAddress.setText(mConfiguration.getMailFromAddress());
        mCheckBoxSMTPAuthEnabled.setSelected(mConfiguration.isSMTPAuthEnabled());
        mTextFieldSMTPAuthUsername.setText(mConfiguration.getSMTPAuthUsername());
        mPasswordFieldSMTPAuth.setText(mConfiguration.getSMTPAuthPassword());

        // Enter in any field presses OK and runs the same checks as a click.
        getRootPane().setDefaultButton(mOkButton);
    }

    /**
     * Saves and closes. A number setting that is not a whole number above 0 is refused with a
     * message, nothing is saved and the dialog stays open. The discrete poll interval must be at
     * least 5 seconds, the pause the sampling thread takes out of it.
     */
    private void okButtonActionPerformed(ActionEvent e) {
        // Setters run in field order, from the General tab onwards, so the first failing number
        // field is the one reported and focused. A refusal leaves the earlier setters applied to
        // mConfiguration in memory but unsaved. The next OK sets every value again before save is
        // reached.
        try {
            // Addresses and names are trimmed. Both passwords are taken exactly as typed, spaces
            // included.
            mConfiguration.setIP(mTextFieldIP.getText().trim());
            mConfiguration.setPort(readNumber(mTextFieldPort, "The ethernet module port"));
            // getPassword returns a char array, which is turned into a String for the setter.
            mConfiguration.setPassword(new String(mPasswordField.getPassword()));
            mConfiguration.setInterval(readNumber(mTextFieldInterval, "The poll interval"));
            // The minimum is 5 here, so an entry of 4 is refused with "The discrete poll interval
            // must be a whole number greater than 4."
            mConfiguration.setDiscreteInterval(readNumber(mTextFieldDiscreteInterval, "The discrete poll interval", 5));
            mConfiguration.setKeepMainWindowIsOnTop(mCheckBoxKeepMainWindowOnTop.isSelected());
            mConfiguration.setEmbedded(mRadioButtonEmbedded.isSelected());
            mConfiguration.setPostgreSQLIP(mTextFieldPostgreSQLIP.getText().trim());
            mConfiguration.setPostgreSQLPort(readNumber(mTextFieldPostgreSQLPort, "The PostgreSQL port"));
            mConfiguration.setGraphWidth(readNumber(mTextFieldGraphWidth, "The graph width"));
            mConfiguration.setGraphHeight(readNumber(mTextFieldGraphHeight, "The graph height"));
            // The cast holds because every item in the combo box is a String and the box cannot be
            // edited.
            mConfiguration.setXAxisResolution((String) mComboBoxXAxisResolution.getSelectedItem());
            mConfiguration.setGraphIntervalThreshold(readNumber(mTextFieldGraphIntervalThreshold, "The interval threshold"));
            mConfiguration.setShowTankMaintenanceLogAnnotations(mCheckBoxShowAnnotations.isSelected());
            // setTypeEnabled is reached through a cast to
            // MutableConfiguration.MutableWaterParameters. If the object were of another type, the
            // ClassCastException would fall to the generic handler below.
            for (Map.Entry<WaterParameterType, JCheckBox> vEntry : mCheckBoxesWaterParameters.entrySet()) {
                ((MutableConfiguration.MutableWaterParameters) mConfiguration.getWaterParameters()).setTypeEnabled(vEntry.getKey(), vEntry.getValue().isSelected());
            }
            mConfiguration.setSMTPIP(mTextFieldSMTPIP.getText().trim());
            mConfiguration.setSMTPPort(readNumber(mTextFieldSMTPPort, "The SMTP port"));
            mConfiguration.setMailFromAddress(mTextFieldMailFromAddress.getText().trim());
            mConfiguration.setSMTPAuthEnabled(mCheckBoxSMTPAuthEnabled.isSelected());
            mConfiguration.setSMTPAuthUsername(mTextFieldSMTPAuthUsername.getText().trim());
            mConfiguration.setSMTPAuthPassword(new String(mPasswordFieldSMTPAuth.getPassword()));
            // This is reached only after every number field has passed readNumber. If save throws,
            // dispose is skipped, so the dialog stays open after BugManager reports the error.
            mConfiguration.save();
            dispose();
        } catch (InvalidDataException exc) {
            // The message comes from readNumber and names the setting, for example "The SMTP port
            // must be a whole number greater than 0."
            showMessage(exc.getMessage());
        } catch (Exception exc) {
            BugManager.handleError(exc);
        }
    }

    /**
     * The minimum is 1, so 0 and negatives are refused along with non-numbers, and the message
     * reads "greater than 0".
     */
    private int readNumber(JTextField pField, String pName) throws InvalidDataException {
        return readNumber(pField, pName, 1);
    }

    /**
     * The field's value as a whole number of at least pMinimum. Otherwise the field's tab is
     * brought to the front and the exception names the setting.
     */
    private int readNumber(JTextField pField, String pName, int pMinimum) throws InvalidDataException {
        // The text is trimmed first, so " 80 " is accepted as 80. Empty text, decimals such as
        // "12.5" and values beyond the int range all throw NumberFormatException. "-3" parses but
        // fails the minimum. Both cases fall through to the same refusal.
        try {
            int vValue = Integer.parseInt(pField.getText().trim());
            if (vValue >= pMinimum) return vValue;
        } catch (NumberFormatException e) {
            // Refused below
        }
        // This works because each number field sits directly on one of the tab panels, so its
        // parent is a tab. If a field were moved into a nested panel, setSelectedComponent would
        // throw IllegalArgumentException instead of reporting the bad value.
        mTabbedPane.setSelectedComponent(pField.getParent());
        // Focus is requested after the tab switch, because a field on a hidden tab is not showing
        // and cannot take focus.
        pField.requestFocusInWindow();
        // pMinimum - 1 keeps the "greater than" wording true to the minimum: a minimum of 1 reads
        // "greater than 0".
        throw new InvalidDataException(pName + " must be a whole number greater than " + (pMinimum - 1) + ".");
    }

    /**
     * Every refusal is shown through here.
     */
    void showMessage(String pMessage) {
        // The message box is modal to this dialog, so the OK handler returns only after the user
        // closes it.
        JOptionPane.showMessageDialog(this, pMessage, "Input Error", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Closes without calling save. Any values a refused OK had already set on mConfiguration are
     * dropped with it.
     */
    private void cancelButtonActionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * Creates every control first and lays them out afterwards. Each tab is a FormLayout grid in
     * which odd rows hold components and even rows are gaps. Label tabs use a right-aligned label
     * column 110 dlu wide, a gap column and a fill column that takes the spare width.
     */
    private void initComponents() {
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        mDialogPane = new JPanel();
        mButtonBar = new JPanel();
        mOkButton = new JButton();
        mCancelButton = new JButton();
        mTabbedPane = new JTabbedPane();
        mPanelGeneral = new JPanel();
        // Titled separators come from the JGoodies component factory, and each one is placed at
        // row 1 of its tab.
        mSeparator1 = compFactory.createSeparator("Aquatronica Ethernet Module");
        mLabel1 = new JLabel();
        mTextFieldIP = new JTextField();
        mLabel2 = new JLabel();
        mTextFieldPort = new JTextField();
        mLabel3 = new JLabel();
        mPasswordField = new JPasswordField();
        mLabel4 = new JLabel();
        mTextFieldInterval = new JTextField();
        mLabel5 = new JLabel();
        mTextFieldDiscreteInterval = new JTextField();
        mSeparator2 = compFactory.createSeparator("Main Window");
        mCheckBoxKeepMainWindowOnTop = new JCheckBox();
        mPanelDatabase = new JPanel();
        mSeparator3 = compFactory.createSeparator("Database");
        mLabel6 = new JLabel();
        mRadioButtonEmbedded = new JRadioButton();
        mRadioButtonPostgreSQL = new JRadioButton();
        mLabel7 = new JLabel();
        mTextFieldPostgreSQLIP = new JTextField();
        mLabel8 = new JLabel();
        mTextFieldPostgreSQLPort = new JTextField();
        mPanelGraphs = new JPanel();
        mSeparator4 = compFactory.createSeparator("Graphs");
        mLabel9 = new JLabel();
        mTextFieldGraphWidth = new JTextField();
        mLabel10 = new JLabel();
        mTextFieldGraphHeight = new JTextField();
        mLabel11 = new JLabel();
        // JFreeChart time period classes (org.jfree.data.time) that a graph's X-axis can resolve to.
        mComboBoxXAxisResolution = new JComboBox(new String[] { "Second", "Minute", "Hour", "Day" });
        mLabel12 = new JLabel();
        mTextFieldGraphIntervalThreshold = new JTextField();
        mCheckBoxShowAnnotations = new JCheckBox();
        mPanelWaterParameters = new JPanel();
        mSeparator5 = compFactory.createSeparator("Manually Monitored Water Parameters");
        mPanelWaterParameterTypes = new JPanel();
        // A LinkedHashMap, so the grid below and the loops in the constructor and the OK handler
        // all walk the types in the order values() returns.
        mCheckBoxesWaterParameters = new LinkedHashMap<WaterParameterType, JCheckBox>();
        for (WaterParameterType vType : WaterParameterType.values()) {
            // Each check box is labelled with the type's toString text.
            mCheckBoxesWaterParameters.put(vType, new JCheckBox(vType.toString()));
        }
        mPanelNotifications = new JPanel();
        mSeparator6 = compFactory.createSeparator("SMTP Mail Server");
        mLabel13 = new JLabel();
        mTextFieldSMTPIP = new JTextField();
        mLabel14 = new JLabel();
        mTextFieldSMTPPort = new JTextField();
        mLabel15 = new JLabel();
        mTextFieldMailFromAddress = new JTextField();
        mCheckBoxSMTPAuthEnabled = new JCheckBox();
        mLabel16 = new JLabel();
        mTextFieldSMTPAuthUsername = new JTextField();
        mLabel17 = new JLabel();
        mPasswordFieldSMTPAuth = new JPasswordField();
        mButtonGroupDatabaseType = new ButtonGroup();
        // One CellConstraints object serves every add call, and each xy or xywh call sets it again
        // before the component is added.
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setModal(true);
        // Because of setModal(true), the owner's call to setVisible(true) returns only after OK or
        // Cancel disposes the dialog.
        setTitle("Preferences");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== mDialogPane ========
        {
            mDialogPane.setBorder(Borders.DIALOG_BORDER);
            mDialogPane.setLayout(new BorderLayout());

            //======== mButtonBar ========
            {
                mButtonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                // The glue column takes the spare width and pushes OK and Cancel to the right.
                // They sit in columns 2 and 4 with a related gap between them.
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
                // Anonymous listeners forward clicks to the private handlers, which run on the
                // event dispatch thread.
                mOkButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        okButtonActionPerformed(e);
                    }
                });
                mButtonBar.add(mOkButton, cc.xy(2, 1));

                //---- mCancelButton ----
                mCancelButton.setText("Cancel");
                mCancelButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cancelButtonActionPerformed(e);
                    }
                });
                mButtonBar.add(mCancelButton, cc.xy(4, 1));
            }
            // The button bar sits south of the tabbed pane, which takes the rest of the dialog.
            mDialogPane.add(mButtonBar, BorderLayout.SOUTH);

            //======== mPanelGeneral ========
            {
                mPanelGeneral.setBorder(new EmptyBorder(5, 5, 5, 5));
                // General grid: row 1 holds the module separator, and rows 3 to 11 hold its five
                // settings with line gaps between them. Row 13 holds the Main Window separator and
                // row 15 its check box, with unrelated gaps between the groups.
                mPanelGeneral.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.RIGHT, Sizes.dluX(110), 0),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
                    },
                    new RowSpec[] {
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
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.UNRELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.UNRELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));
                mPanelGeneral.add(mSeparator1, cc.xywh(1, 1, 3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- mLabel1 ----
                mLabel1.setText("IP Address:");
                mLabel1.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelGeneral.add(mLabel1, cc.xy(1, 3));
                mPanelGeneral.add(mTextFieldIP, cc.xy(3, 3));

                //---- mLabel2 ----
                mLabel2.setText("Port:");
                mLabel2.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelGeneral.add(mLabel2, cc.xy(1, 5));

                //---- mTextFieldPort ----
                mTextFieldPort.setColumns(6);
                // LEFT alignment keeps the six-column field at its preferred width instead of
                // stretching it across the growing column. The other number fields are placed the
                // same way.
                mPanelGeneral.add(mTextFieldPort, cc.xywh(3, 5, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //---- mLabel3 ----
                mLabel3.setText("Password:");
                mLabel3.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelGeneral.add(mLabel3, cc.xy(1, 7));
                mPanelGeneral.add(mPasswordField, cc.xy(3, 7));

                //---- mLabel4 ----
                mLabel4.setText("Poll Interval (minutes):");
                mLabel4.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelGeneral.add(mLabel4, cc.xy(1, 9));

                //---- mTextFieldInterval ----
                mTextFieldInterval.setColumns(6);
                mPanelGeneral.add(mTextFieldInterval, cc.xywh(3, 9, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //---- mLabel5 ----
                mLabel5.setText("Discrete Poll Interval (seconds):");
                mLabel5.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelGeneral.add(mLabel5, cc.xy(1, 11));

                //---- mTextFieldDiscreteInterval ----
                mTextFieldDiscreteInterval.setColumns(6);
                mPanelGeneral.add(mTextFieldDiscreteInterval, cc.xywh(3, 11, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
                mPanelGeneral.add(mSeparator2, cc.xywh(1, 13, 3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- mCheckBoxKeepMainWindowOnTop ----
                mCheckBoxKeepMainWindowOnTop.setText("Keep the main window on top");
                // The check box has no label and sits in column 3, lined up under the fields.
                mPanelGeneral.add(mCheckBoxKeepMainWindowOnTop, cc.xy(3, 15));
            }
            // readNumber finds this panel as the parent of its number fields when it brings a
            // refused field to the front.
            mTabbedPane.addTab("General", mPanelGeneral);

            //======== mPanelDatabase ========
            {
                mPanelDatabase.setBorder(new EmptyBorder(5, 5, 5, 5));
                // The two radio buttons share one label at rows 3 and 5, and the PostgreSQL
                // address and port follow at rows 7 and 9.
                mPanelDatabase.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.RIGHT, Sizes.dluX(110), 0),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.UNRELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));
                mPanelDatabase.add(mSeparator3, cc.xywh(1, 1, 3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- mLabel6 ----
                mLabel6.setText("Database Type:");
                mLabel6.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelDatabase.add(mLabel6, cc.xy(1, 3));

                //---- mRadioButtonEmbedded ----
                mRadioButtonEmbedded.setText("Embedded");
                mPanelDatabase.add(mRadioButtonEmbedded, cc.xy(3, 3));

                //---- mRadioButtonPostgreSQL ----
                mRadioButtonPostgreSQL.setText("PostgreSQL");
                mPanelDatabase.add(mRadioButtonPostgreSQL, cc.xy(3, 5));

                //---- mLabel7 ----
                mLabel7.setText("PostgreSQL IP Address:");
                mLabel7.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelDatabase.add(mLabel7, cc.xy(1, 7));
                mPanelDatabase.add(mTextFieldPostgreSQLIP, cc.xy(3, 7));

                //---- mLabel8 ----
                mLabel8.setText("PostgreSQL Port:");
                mLabel8.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelDatabase.add(mLabel8, cc.xy(1, 9));

                //---- mTextFieldPostgreSQLPort ----
                mTextFieldPostgreSQLPort.setColumns(6);
                mPanelDatabase.add(mTextFieldPostgreSQLPort, cc.xywh(3, 9, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));
            }
            mTabbedPane.addTab("Database", mPanelDatabase);

            //======== mPanelGraphs ========
            {
                mPanelGraphs.setBorder(new EmptyBorder(5, 5, 5, 5));
                mPanelGraphs.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.RIGHT, Sizes.dluX(110), 0),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.UNRELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.UNRELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));
                mPanelGraphs.add(mSeparator4, cc.xywh(1, 1, 3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- mLabel9 ----
                mLabel9.setText("Width (pixels):");
                mLabel9.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelGraphs.add(mLabel9, cc.xy(1, 3));

                //---- mTextFieldGraphWidth ----
                mTextFieldGraphWidth.setColumns(6);
                mPanelGraphs.add(mTextFieldGraphWidth, cc.xywh(3, 3, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //---- mLabel10 ----
                mLabel10.setText("Height (pixels):");
                mLabel10.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelGraphs.add(mLabel10, cc.xy(1, 5));

                //---- mTextFieldGraphHeight ----
                mTextFieldGraphHeight.setColumns(6);
                mPanelGraphs.add(mTextFieldGraphHeight, cc.xywh(3, 5, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //---- mLabel11 ----
                mLabel11.setText("X-Axis Resolution:");
                mLabel11.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelGraphs.add(mLabel11, cc.xy(1, 7));

                //---- mComboBoxXAxisResolution ----
                mComboBoxXAxisResolution.setSelectedItem("Minute");
                mPanelGraphs.add(mComboBoxXAxisResolution, cc.xywh(3, 7, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //---- mLabel12 ----
                mLabel12.setText("Interval Threshold (minutes):");
                mLabel12.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelGraphs.add(mLabel12, cc.xy(1, 9));

                //---- mTextFieldGraphIntervalThreshold ----
                mTextFieldGraphIntervalThreshold.setColumns(6);
                mPanelGraphs.add(mTextFieldGraphIntervalThreshold, cc.xywh(3, 9, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //---- mCheckBoxShowAnnotations ----
                mCheckBoxShowAnnotations.setText("Show tank maintenance log annotations");
                mPanelGraphs.add(mCheckBoxShowAnnotations, cc.xy(3, 11));
            }
            mTabbedPane.addTab("Graphs", mPanelGraphs);

            //======== mPanelWaterParameters ========
            {
                mPanelWaterParameters.setBorder(new EmptyBorder(5, 5, 5, 5));
                // A single growing column holds the separator at row 1 and the nested grid of
                // check boxes at row 3.
                mPanelWaterParameters.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.UNRELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));
                mPanelWaterParameters.add(mSeparator5, cc.xywh(1, 1, 1, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //======== mPanelWaterParameterTypes ========
                {
                    // Four check boxes to a row, a row added for every four types.
                    FormLayout vLayout = new FormLayout(
                        new ColumnSpec[] {
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.UNRELATED_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.UNRELATED_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.UNRELATED_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC
                        },
                        new RowSpec[0]);
                    mPanelWaterParameterTypes.setLayout(vLayout);
                    // i counts the check boxes. Column (i % 4) * 2 + 1 gives 1, 3, 5 or 7,
                    // skipping the gap columns, and row (i / 4) * 2 + 1 gives the content row.
                    // With six types, i from 0 to 3 fills row 1. Then i = 4 appends gap row 2 and
                    // row 3 and lands at column 1, and i = 5 lands at column 3.
                    int i = 0;
                    for (JCheckBox vCheckBox : mCheckBoxesWaterParameters.values()) {
                        if (i % 4 == 0) {
                            // A row is appended before the first box of each group of four, so
                            // every cell used lies inside the grid. No gap comes before the first
                            // row, and with no types at all no row is added.
                            if (i > 0) vLayout.appendRow(FormFactory.LINE_GAP_ROWSPEC);
                            vLayout.appendRow(FormFactory.DEFAULT_ROWSPEC);
                        }
                        mPanelWaterParameterTypes.add(vCheckBox, cc.xy((i % 4) * 2 + 1, (i / 4) * 2 + 1));
                        i++;
                    }
                }
                mPanelWaterParameters.add(mPanelWaterParameterTypes, cc.xy(1, 3));
            }
            mTabbedPane.addTab("Manually Monitored Water Parameters", mPanelWaterParameters);

            //======== mPanelNotifications ========
            {
                mPanelNotifications.setBorder(new EmptyBorder(5, 5, 5, 5));
                mPanelNotifications.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.RIGHT, Sizes.dluX(110), 0),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
                    },
                    new RowSpec[] {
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
                        FormFactory.DEFAULT_ROWSPEC
                    }));
                mPanelNotifications.add(mSeparator6, cc.xywh(1, 1, 3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- mLabel13 ----
                mLabel13.setText("SMTP Server:");
                mLabel13.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelNotifications.add(mLabel13, cc.xy(1, 3));
                mPanelNotifications.add(mTextFieldSMTPIP, cc.xy(3, 3));

                //---- mLabel14 ----
                mLabel14.setText("SMTP Port:");
                mLabel14.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelNotifications.add(mLabel14, cc.xy(1, 5));

                //---- mTextFieldSMTPPort ----
                mTextFieldSMTPPort.setColumns(6);
                mPanelNotifications.add(mTextFieldSMTPPort, cc.xywh(3, 5, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //---- mLabel15 ----
                mLabel15.setText("Sender Address:");
                mLabel15.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelNotifications.add(mLabel15, cc.xy(1, 7));
                mPanelNotifications.add(mTextFieldMailFromAddress, cc.xy(3, 7));

                //---- mCheckBoxSMTPAuthEnabled ----
                mCheckBoxSMTPAuthEnabled.setText("The SMTP server requires authentication");
                mPanelNotifications.add(mCheckBoxSMTPAuthEnabled, cc.xy(3, 9));

                //---- mLabel16 ----
                mLabel16.setText("Username:");
                mLabel16.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelNotifications.add(mLabel16, cc.xy(1, 11));
                mPanelNotifications.add(mTextFieldSMTPAuthUsername, cc.xy(3, 11));

                //---- mLabel17 ----
                mLabel17.setText("Password:");
                mLabel17.setFont(new Font("Helvetica", Font.BOLD, 11));
                mPanelNotifications.add(mLabel17, cc.xy(1, 13));
                mPanelNotifications.add(mPasswordFieldSMTPAuth, cc.xy(3, 13));
            }
            mTabbedPane.addTab("Notifications", mPanelNotifications);
        }
        mDialogPane.add(mTabbedPane, BorderLayout.CENTER);
        contentPane.add(mDialogPane, BorderLayout.CENTER);

        //---- mButtonGroupDatabaseType ----
        mButtonGroupDatabaseType.add(mRadioButtonEmbedded);
        mButtonGroupDatabaseType.add(mRadioButtonPostgreSQL);
        // pack sizes the dialog to the laid-out tabs. Centring on the owner needs that size, so it
        // comes second.
        pack();
        setLocationRelativeTo(getOwner());
    }

    // JFormDesigner - Variables declaration
    private JPanel mDialogPane;
    private JPanel mButtonBar;
    private JButton mOkButton;
    private JButton mCancelButton;
    /**
     * Besides holding the tabs, this is used by readNumber to bring a refused field's tab to the
     * front.
     */
    private JTabbedPane mTabbedPane;
    private JPanel mPanelGeneral;
    private JComponent mSeparator1;
    private JLabel mLabel1;
    private JTextField mTextFieldIP;
    private JLabel mLabel2;
    private JTextField mTextFieldPort;
    private JLabel mLabel3;
    private JPasswordField mPasswordField;
    private JLabel mLabel4;
    private JTextField mTextFieldInterval;
    private JLabel mLabel5;
    private JTextField mTextFieldDiscreteInterval;
    private JComponent mSeparator2;
    private JCheckBox mCheckBoxKeepMainWindowOnTop;
    private JPanel mPanelDatabase;
    private JComponent mSeparator3;
    private JLabel mLabel6;
    private JRadioButton mRadioButtonEmbedded;
    private JRadioButton mRadioButtonPostgreSQL;
    private JLabel mLabel7;
    private JTextField mTextFieldPostgreSQLIP;
    private JLabel mLabel8;
    private JTextField mTextFieldPostgreSQLPort;
    private JPanel mPanelGraphs;
    private JComponent mSeparator4;
    private JLabel mLabel9;
    private JTextField mTextFieldGraphWidth;
    private JLabel mLabel10;
    private JTextField mTextFieldGraphHeight;
    private JLabel mLabel11;
    /**
     * Holds the four resolution names as Strings, which the OK handler casts back.
     */
    private JComboBox mComboBoxXAxisResolution;
    private JLabel mLabel12;
    private JTextField mTextFieldGraphIntervalThreshold;
    private JCheckBox mCheckBoxShowAnnotations;
    private JPanel mPanelWaterParameters;
    private JComponent mSeparator5;
    private JPanel mPanelWaterParameterTypes;
    private JPanel mPanelNotifications;
    private JComponent mSeparator6;
    private JLabel mLabel13;
    private JTextField mTextFieldSMTPIP;
    private JLabel mLabel14;
    private JTextField mTextFieldSMTPPort;
    private JLabel mLabel15;
    private JTextField mTextFieldMailFromAddress;
    private JCheckBox mCheckBoxSMTPAuthEnabled;
    private JLabel mLabel16;
    private JTextField mTextFieldSMTPAuthUsername;
    private JLabel mLabel17;
    private JPasswordField mPasswordFieldSMTPAuth;
    /**
     * Makes the two database radio buttons mutually exclusive.
     */
    private ButtonGroup mButtonGroupDatabaseType;
    // JFormDesigner - End of variables declaration
}
