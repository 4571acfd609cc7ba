/*
 * A dialog that loads the alarm and summary email settings through AquatronicaInterface, lets the
 * user edit them on four tabs, and writes them back. The constructors build every widget in
 * initComponents and only then call init, which copies the loaded NotificationDetails into the
 * table, list, text fields, radio buttons and spinners. Save and the test-email button both turn
 * the current widget state into a fresh NotificationDetails through buildNotificationDetails. Save
 * stores it and closes the dialog, while the test button sends a trial message. The Configuration
 * kept in mConfiguration is the only field that is not a widget, and each AquatronicaInterface is
 * built from that configuration when it is needed.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import net.za.quanovex.javaconfig.utils.Utils;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.helpers.BugManager;
import za.co.quanovex.aquatronica.helpers.GUIUtils;

/**
 * The form where alarm and summary email notifications for the sensors
 * can be defined
 *
 */
public class AlertForm extends JDialog {

    /**
     * Configuration passed in at construction. The save and test paths each build a new
     * AquatronicaInterface from it, and the test path reads its SMTP address to decide whether
     * email has been set up at all.
     */
    private Configuration mConfiguration;

    /**
     * Builds the widgets first and then loads them, because init writes into components that exist
     * only after initComponents has run. The Dialog overload below keeps the same order.
     */
    public AlertForm(Frame owner, Configuration pConfiguration) {
        super(owner);
        initComponents();
        init(pConfiguration);
    }

    /**
     * Same two-step construction as the Frame overload, for a dialog owned by another dialog.
     * setLocationRelativeTo in initComponents centres it on whichever owner is given.
     */
    public AlertForm(Dialog owner, Configuration pConfiguration) {
        super(owner);
        initComponents();
        init(pConfiguration);
    }

    /**
     * Fills the widgets from the stored notification settings, replacing the placeholder texts and
     * the Daily and 20:00 defaults set by initComponents. It fetches the settings once from a new
     * AquatronicaInterface and does not keep that NotificationDetails. From then on the widgets
     * hold the only copy until buildNotificationDetails reads them back.
     */
    private void init(Configuration pConfiguration) {
        // Save the configuration
        mConfiguration = pConfiguration;

        // Selected sensors table
        mTableSelectedSensors.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 0, headed "-", carries the SensorDefinition object itself so that
        // buildNotificationDetails can recover it for each row. Forcing its minimum and maximum
        // width to zero hides it while its value stays in the model.
        mTableSelectedSensors.getColumn("-").setMaxWidth(0);
        mTableSelectedSensors.getColumn("-").setMinWidth(0);
        // Repeats the zero width through the column model that the table header reports, so the
        // header and the body agree on the hidden column.
        mTableSelectedSensors.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
        mTableSelectedSensors.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);

        // The model was created with no rows, so clearing its data vector directly only removes
        // leftovers. Each added row then holds the object, the display name and the Boolean
        // monitor flag, in the column order declared in initComponents.
        DefaultTableModel model = (DefaultTableModel) mTableSelectedSensors.getModel();
        model.getDataVector().clear();
        NotificationDetails notificationDetails = new AquatronicaInterface(pConfiguration).getNotificationDetails();
        mCheckBoxEnableAlarmNotification.setSelected(notificationDetails.isAlertEnabled());
        // Rows follow the order of the list returned by getSensorDefinitions, and
        // buildNotificationDetails later emits the sensors in the same table order.
        for (SensorDefinition sensor : notificationDetails.getSensorDefinitions()) {
            model.addRow(new Object[]{sensor, sensor.getName(), sensor.isNotifyOnAlert()});
        }

        // Email receivers
        DefaultListModel emailModel = (DefaultListModel) mListReceiverEmailAddresses.getModel();
        // Cleared before filling so the list mirrors the stored receivers. Stored duplicates are
        // not filtered here, unlike addresses typed in through buttonAddEmailActionPerformed.
        emailModel.clear();
        for (String address : notificationDetails.getReceiverEmailAddresses()) {
            emailModel.addElement(address);
        }

        // Alert templates
        mTextFieldNewAlertSubject.setText(notificationDetails.getNewAlertTemplateSubject());
        mTextAreaNewAlertBody.setText(notificationDetails.getNewAlertTemplateBody());
        mTextFieldAlertClearedSubject.setText(notificationDetails.getClearedAlertTemplateSubject());
        mTextAreaAlertClearedBody.setText(notificationDetails.getClearedAlertTemplateBody());

        // Summary updates
        mTextFieldSummaryStatusSubject.setText(notificationDetails.getSummaryUpdateNotificationSubject());
        mCheckBoxEnableSummaryNotifications.setSelected(notificationDetails.isSummaryEnabled());
        // Only Daily and Hourly are mapped. Any other value, null included, leaves the radio
        // selection made in initComponents, which is Daily.
        if (notificationDetails.getSummaryUpdateFrequency() == NotificationDetails.SummaryUpdateFrequency.Daily) {
            mRadioButtonDaily.setSelected(true);
        } else if (notificationDetails.getSummaryUpdateFrequency() == NotificationDetails.SummaryUpdateFrequency.Hourly) {
            // The ButtonGroup already links the two radios, so this deselects Daily and fires its
            // item listener. That listener disables the time spinners through toggleSpinnerStatus.
            mRadioButtonHourly.setSelected(true);
        }
        Calendar time = Calendar.getInstance();
        // Use the stored summary time if there is one, otherwise keep the spinner defaults
        if (notificationDetails.getSummaryOfUpdateTime() != null) {
            time.setTime(notificationDetails.getSummaryOfUpdateTime());
            // Only hour and minute are taken from the stored Date, read in the default time zone.
            // For a stored time of 07:45 the spinners show 7 and 45, and the date part is ignored.
            mSpinnerTimeHour.setValue(time.get(Calendar.HOUR_OF_DAY));
            mSpinnerTimeMinute.setValue(time.get(Calendar.MINUTE));
        }
        // Spinner enablement follows the stored frequency rather than the radio state, so the time
        // controls are enabled only when Daily was the stored value.
        toggleSpinnerStatus(notificationDetails.getSummaryUpdateFrequency() == NotificationDetails.SummaryUpdateFrequency.Daily);

        // Set the default button
        getRootPane().setDefaultButton(mOkButton);
    }

    /**
     * Handles Save, which init makes the root pane's default button, so pressing Enter where the
     * default button applies also lands here. The only check blocks enabling alarm notification
     * with an empty receiver list and jumps to the tab holding that list. Summary notifications
     * with no receivers are saved without complaint. An exception from building or saving goes to
     * BugManager.handleError and leaves the dialog open, because dispose runs only after
     * saveNotificationDetails returns normally.
     */
    private void okButtonActionPerformed(ActionEvent e) {
        try {
            if (mCheckBoxEnableAlarmNotification.isSelected() && ((DefaultListModel) mListReceiverEmailAddresses.getModel()).size() <= 0) {
                JOptionPane.showMessageDialog(this, "It does not make sense to enable email alarm notification without specifying any recipient email addresses", "Input Error", JOptionPane.WARNING_MESSAGE);
                mTabbedPaneNotificationSettings.setSelectedComponent(mContentPanelNotificationDetails);
            } else {
                NotificationDetails notificationDetails = buildNotificationDetails();
                new AquatronicaInterface(mConfiguration).saveNotificationDetails(notificationDetails);
                dispose();
            }
        } catch (Exception exc) {
            BugManager.handleError(exc);
        }
    }

    /**
     * Reads the widgets back into a new NotificationDetails, passing the arguments in the order
     * that constructor takes them. It sets notify-on-alert on the SensorDefinition objects kept in
     * the hidden table column. Those same objects therefore change every time this runs, including
     * when it runs only for a test email.
     */
    private NotificationDetails buildNotificationDetails() {
        List<SensorDefinition> sensors = new ArrayList<SensorDefinition>();
        DefaultTableModel model = (DefaultTableModel) mTableSelectedSensors.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            // Column 0 holds the SensorDefinition itself. Column 2 holds the Boolean edited
            // through the Monitor checkbox, which getColumnClass declares as Boolean, so the cast
            // holds for rows added by init.
            SensorDefinition sensor = (SensorDefinition) model.getValueAt(i, 0);
            sensor.setNotifyOnAlert(((Boolean) model.getValueAt(i, 2)));
            sensors.add(sensor);
        }
        // Addresses come out in list order. toString is applied because the raw DefaultListModel
        // hands back Object.
        List<String> emailAddresses = new ArrayList<String>();
        DefaultListModel emailModel = (DefaultListModel) mListReceiverEmailAddresses.getModel();
        for (int i = 0; i < emailModel.getSize(); i++) {
            emailAddresses.add(emailModel.get(i).toString());
        }
        // Builds a Date in which only the hour and minute are meant to matter. Starting from the
        // epoch instant fixes the date part to that instant's day in the default zone, and the
        // spinner values are then applied on top. With the spinners at 20 and 0, the Date reads
        // 20:00 on the epoch day.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(0);
        // Both spinners use SpinnerNumberModel with int bounds, so getValue yields an Integer and
        // the casts hold. The hour stays within 0 to 23 and the minute within 0 to 59.
        time.set(Calendar.HOUR_OF_DAY, ((Integer) mSpinnerTimeHour.getValue()).intValue());
        time.set(Calendar.MINUTE, ((Integer) mSpinnerTimeMinute.getValue()).intValue());
        // The frequency is Daily only when that radio is selected, and every other state is saved
        // as Hourly. The spinner time is saved even when Hourly is chosen and the spinners are
        // disabled.
        NotificationDetails notificationDetails = new NotificationDetails(
                sensors,
                emailAddresses,
                mCheckBoxEnableAlarmNotification.isSelected(),
                mTextFieldNewAlertSubject.getText(),
                mTextAreaNewAlertBody.getText(),
                mTextFieldAlertClearedSubject.getText(),
                mTextAreaAlertClearedBody.getText(),
                mTextFieldSummaryStatusSubject.getText(),
                mCheckBoxEnableSummaryNotifications.isSelected(),
                (mRadioButtonDaily.isSelected() ? NotificationDetails.SummaryUpdateFrequency.Daily : NotificationDetails.SummaryUpdateFrequency.Hourly),
                time.getTime());
        return notificationDetails;
    }

    /**
     * Closes without saving. Edits exist only in the widgets, so they are dropped with the dialog.
     */
    private void cancelButtonActionPerformed(ActionEvent e) {
        dispose();
    }

    private void buttonAddEmailActionPerformed(ActionEvent e) {
        if (Utils.isEmptyString(mTextFieldEmailAddress.getText())) {
            JOptionPane.showMessageDialog(this, "The recipient's email address is required", "Input Error", JOptionPane.WARNING_MESSAGE);
        } else {
            DefaultListModel model = ((DefaultListModel) mListReceiverEmailAddresses.getModel());
            for (int i = 0; i < model.getSize(); i++) {
                if (model.get(i).toString().toUpperCase().equals(mTextFieldEmailAddress.getText().toUpperCase())) {
                    JOptionPane.showMessageDialog(this, "The recipient's email address is already in the list below", "Input Error", JOptionPane.WARNING_MESSAGE);
                    // Returns early so the duplicate is neither added nor cleared from the field.
                    return;
                }
            }
            model.addElement(mTextFieldEmailAddress.getText());
            mTextFieldEmailAddress.setText("");
        }
    }

    /**
     * Removes the selected address. getSelectedIndex returns -1 when nothing is selected, and that
     * case shows the warning instead of touching the model.
     */
    private void buttonRemoveActionPerformed(ActionEvent e) {
        if (mListReceiverEmailAddresses.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, "The email address to delete must be selected from the list below", "Input Error", JOptionPane.WARNING_MESSAGE);
        } else {
            DefaultListModel model = ((DefaultListModel) mListReceiverEmailAddresses.getModel());
            model.remove(mListReceiverEmailAddresses.getSelectedIndex());
        }
    }

    /**
     * Sends a trial message built from the current, unsaved widget state. It first requires an
     * SMTP address in the configuration and at least one receiver, switching to the receivers tab
     * when the list is empty. The finally block restores the normal cursor whether sending
     * succeeds or throws. The success notice appears only when sendTestEmail returns normally, and
     * failures go to BugManager.handleError.
     */
    private void buttonTestEmailsActionPerformed(ActionEvent e) {
        if (Utils.isEmptyString(mConfiguration.getSMTPIP())) {
            JOptionPane.showMessageDialog(this, "The SMTP settings for email has not yet been defined.  Go to File | Preferences | Notifications.", "Configuration Missing", JOptionPane.WARNING_MESSAGE);
        } else if (((DefaultListModel) mListReceiverEmailAddresses.getModel()).size() <= 0) {
            JOptionPane.showMessageDialog(this, "No recipients were defined.", "Configuration Missing", JOptionPane.WARNING_MESSAGE);
            mTabbedPaneNotificationSettings.setSelectedComponent(mContentPanelNotificationDetails);
        } else {
            try {
                GUIUtils.showBusyCursor(this);
                try {
                    // Building here also writes the Monitor checkbox values into the
                    // SensorDefinition objects, even though this path saves nothing.
                    NotificationDetails notificationDetails = buildNotificationDetails();
                    new AquatronicaInterface(mConfiguration).sendTestEmail(notificationDetails);
                } finally {
                    GUIUtils.showNormalCursor(this);
                }
                JOptionPane.showMessageDialog(this, "The test email has been successfully sent to your designated recipient address(es).", "Notice", JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception exc) {
                BugManager.handleError(exc);
            }
        }
    }

    /**
     * The Daily radio's listener sees SELECTED when Daily is chosen and DESELECTED when the
     * ButtonGroup switches to Hourly, so the time controls follow the radio choice.
     */
    private void radioButtonDailyItemStateChanged(ItemEvent e) {
        toggleSpinnerStatus(e.getStateChange() == ItemEvent.SELECTED);
    }

    /**
     * Enables or disables the "At what time?" label and both spinners together. Their values are
     * kept while disabled and are still read by buildNotificationDetails.
     */
    private void toggleSpinnerStatus(boolean pEnabled) {
        mLabelAtWhatTime.setEnabled(pEnabled);
        mSpinnerTimeHour.setEnabled(pEnabled);
        mSpinnerTimeMinute.setEnabled(pEnabled);
    }

    /**
     * Creates and lays out the widgets on four tabs plus a Save and Cancel bar, using FormLayout
     * cell constraints. In those constraints, cc.xy and cc.xywh take one-based column and row
     * numbers followed by spans. It also sets the starting texts, the Daily selection and the
     * 20:00 spinner start, which init then replaces with stored values. Anonymous listeners
     * forward each event to the handler methods above.
     */
    private void initComponents() {
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        mDialogPane = new JPanel();
        mButtonBar = new JPanel();
        mOkButton = new JButton();
        mCancelButton = new JButton();
        mTabbedPaneNotificationSettings = new JTabbedPane();
        mContentPanelSensors = new JPanel();
        mSeparator1 = compFactory.createSeparator("Select Sensors To Monitor For Alarm Conditions");
        mScrollPane1 = new JScrollPane();
        mTableSelectedSensors = new JTable();
        mCheckBoxEnableAlarmNotification = new JCheckBox();
        mContentPanelNotificationDetails = new JPanel();
        mSeparator2 = compFactory.createSeparator("Specify The Notification Details");
        mLabel1 = new JLabel();
        mTextFieldEmailAddress = new JTextField();
        mButtonAddEmail = new JButton();
        mButtonRemove = new JButton();
        mScrollPane2 = new JScrollPane();
        // The list gets a DefaultListModel here, and every handler casts getModel back to that
        // type. A model of any other type would make those casts fail.
        mListReceiverEmailAddresses = new JList<Object>(new DefaultListModel());
        mContentPanelAlertTemplates = new JPanel();
        mSeparator3 = compFactory.createSeparator("Specify The Alert Templates");
        mTitle1 = compFactory.createTitle("New Alarm Condition Template");
        mLabel2 = new JLabel();
        mTextFieldNewAlertSubject = new JTextField();
        mLabel4 = new JLabel();
        mScrollPane3 = new JScrollPane();
        mTextAreaNewAlertBody = new JTextArea();
        mTitle2 = compFactory.createTitle("Alarm Cleared Template");
        mLabel5 = new JLabel();
        mTextFieldAlertClearedSubject = new JTextField();
        mLabel6 = new JLabel();
        mScrollPane4 = new JScrollPane();
        mTextAreaAlertClearedBody = new JTextArea();
        mContentPanelSummaryUpdates = new JPanel();
        mSeparator4 = compFactory.createSeparator("Specify The Summary Status Notification Details");
        mLabel7 = new JLabel();
        mTextFieldSummaryStatusSubject = new JTextField();
        mLabel3 = new JLabel();
        mRadioButtonHourly = new JRadioButton();
        mPanel1 = new JPanel();
        mRadioButtonDaily = new JRadioButton();
        mLabelAtWhatTime = new JLabel();
        mSpinnerTimeHour = new JSpinner();
        mLabel9 = new JLabel();
        mSpinnerTimeMinute = new JSpinner();
        mCheckBoxEnableSummaryNotifications = new JCheckBox();
        mSeparator5 = compFactory.createSeparator("Test Email");
        mButtonTestEmails = new JButton();

        //======== this ========
        CellConstraints cc = new CellConstraints();
        setTitle("Define Alerts");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== mDialogPane ========
        {
            mDialogPane.setBorder(Borders.DIALOG_BORDER);
            mDialogPane.setLayout(new BorderLayout());

            //======== mButtonBar ========
            {
                mButtonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                // A growing glue column comes first and pushes the two button columns to the right
                // edge. Save sits in column 2 and Cancel in column 4, with a related gap between
                // them.
                mButtonBar.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.GLUE_COLSPEC,
                        FormFactory.BUTTON_COLSPEC,
                        FormFactory.RELATED_GAP_COLSPEC,
                        FormFactory.BUTTON_COLSPEC
                    },
                    RowSpec.decodeSpecs("pref")));

                //---- mOkButton ----
                mOkButton.setText("Save");
                mOkButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        okButtonActionPerformed(e);
                    }
                });
                mButtonBar.add(mOkButton, cc.xy(2, 1));

                //---- mCancelButton ----
                mCancelButton.setText("Cancel");
                mCancelButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        cancelButtonActionPerformed(e);
                    }
                });
                mButtonBar.add(mCancelButton, cc.xy(4, 1));
            }
            mDialogPane.add(mButtonBar, BorderLayout.SOUTH);

            //======== mContentPanelSensors ========
            {
                mContentPanelSensors.setBorder(new EmptyBorder(5, 5, 5, 5));
                // Columns 1 and 3 are tied as a group by setColumnGroups, so they keep equal
                // widths. The separator, the table and the checkbox each span all three columns,
                // and row 3, the table row, is top-aligned with zero grow weight.
                mContentPanelSensors.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        FormFactory.GROWING_BUTTON_COLSPEC,
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        FormFactory.GROWING_BUTTON_COLSPEC
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        new RowSpec(RowSpec.TOP, Sizes.DEFAULT, 0),
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));
                ((FormLayout) mContentPanelSensors.getLayout()).setColumnGroups(new int[][]{{1, 3}});
                mContentPanelSensors.add(mSeparator1, cc.xywh(1, 1, 3, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //======== mScrollPane1 ========
                {

                    //---- mTableSelectedSensors ----
                    mTableSelectedSensors.setModel(new DefaultTableModel(
                        new Object[][]{
                        },
                        new String[]{
                            "-", "Sensor", "Monitor"
                        }
                    ) {
                        // Column classes choose JTable's renderers and editors. The Boolean class
                        // makes the Monitor column show and edit a checkbox, which is why its
                        // value is read back as Boolean.
                        Class[] columnTypes = new Class[]{
                            Object.class, String.class, Boolean.class
                        };
                        // Only Monitor is editable, so the hidden object and the sensor name
                        // cannot be changed in the table.
                        boolean[] columnEditable = new boolean[]{
                            false, false, true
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
                        // Monitor is pinned at 70 pixels by equal minimum, maximum and preferred
                        // widths. Column 0 is held at zero, so the Sensor column absorbs any
                        // resizing.
                        TableColumnModel cm = mTableSelectedSensors.getColumnModel();
                        cm.getColumn(1).setPreferredWidth(75);
                        cm.getColumn(2).setMinWidth(70);
                        cm.getColumn(2).setMaxWidth(70);
                        cm.getColumn(2).setPreferredWidth(70);
                    }
                    mTableSelectedSensors.setShowHorizontalLines(false);
                    mTableSelectedSensors.setShowVerticalLines(false);
                    mScrollPane1.setViewportView(mTableSelectedSensors);
                }
                mContentPanelSensors.add(mScrollPane1, cc.xywh(1, 3, 3, 1));

                //---- mCheckBoxEnableAlarmNotification ----
                mCheckBoxEnableAlarmNotification.setText("Enable Alarm Notification");
                mContentPanelSensors.add(mCheckBoxEnableAlarmNotification, cc.xywh(1, 5, 3, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));
            }
            mTabbedPaneNotificationSettings.addTab("Step 1 - Sensors", mContentPanelSensors);

            //======== mContentPanelNotificationDetails ========
            {
                mContentPanelNotificationDetails.setBorder(new EmptyBorder(5, 5, 5, 5));
                // The first column starts at 70 horizontal dialog units, and all three content
                // columns share spare width with weight 1. The last row has grow weight 1, so the
                // receiver list takes the spare height.
                mContentPanelNotificationDetails.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(70), 1),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1)
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1)
                    }));
                mContentPanelNotificationDetails.add(mSeparator2, cc.xywh(1, 1, 5, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- mLabel1 ----
                mLabel1.setText("Recipient's Email Address:");
                // OR-ing Font.BOLD into the existing style adds bold while keeping any style bits
                // already set. The same idiom recurs for the other bold labels.
                mLabel1.setFont(mLabel1.getFont().deriveFont(mLabel1.getFont().getStyle() | Font.BOLD));
                mContentPanelNotificationDetails.add(mLabel1, cc.xywh(1, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));
                mContentPanelNotificationDetails.add(mTextFieldEmailAddress, cc.xy(3, 3));

                //---- mButtonAddEmail ----
                mButtonAddEmail.setText("Add Address");
                mButtonAddEmail.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonAddEmailActionPerformed(e);
                    }
                });
                mContentPanelNotificationDetails.add(mButtonAddEmail, cc.xywh(1, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

                //---- mButtonRemove ----
                mButtonRemove.setText("Remove Address");
                mButtonRemove.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonRemoveActionPerformed(e);
                    }
                });
                mContentPanelNotificationDetails.add(mButtonRemove, cc.xywh(3, 5, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

                //---- mListReceiverEmailAddresses ----
                mListReceiverEmailAddresses.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                mScrollPane2.setViewportView(mListReceiverEmailAddresses);
                mContentPanelNotificationDetails.add(mScrollPane2, cc.xywh(1, 7, 5, 1));
            }
            mTabbedPaneNotificationSettings.addTab("Step 2 - Notification Details", mContentPanelNotificationDetails);

            //======== mContentPanelAlertTemplates ========
            {
                mContentPanelAlertTemplates.setBorder(new EmptyBorder(5, 5, 5, 5));
                // Columns 1 and 5 are grouped to equal width. The subjects and bodies sit in
                // column 3, with their labels right-aligned in column 1.
                mContentPanelAlertTemplates.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(70), 1),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1)
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));
                ((FormLayout) mContentPanelAlertTemplates.getLayout()).setColumnGroups(new int[][]{{1, 5}});
                mContentPanelAlertTemplates.add(mSeparator3, cc.xywh(1, 1, 5, 1, CellConstraints.FILL, CellConstraints.DEFAULT));
                mContentPanelAlertTemplates.add(mTitle1, cc.xywh(1, 3, 5, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

                //---- mLabel2 ----
                mLabel2.setText("Subject:");
                mLabel2.setFont(mLabel2.getFont().deriveFont(mLabel2.getFont().getStyle() | Font.BOLD));
                mContentPanelAlertTemplates.add(mLabel2, cc.xywh(1, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

                //---- mTextFieldNewAlertSubject ----
                mTextFieldNewAlertSubject.setText("A new alarm was raised for your aquarium");
                mContentPanelAlertTemplates.add(mTextFieldNewAlertSubject, cc.xy(3, 5));

                //---- mLabel4 ----
                mLabel4.setText("Message Body:");
                mLabel4.setFont(mLabel4.getFont().deriveFont(mLabel4.getFont().getStyle() | Font.BOLD));
                mContentPanelAlertTemplates.add(mLabel4, cc.xywh(1, 7, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

                //======== mScrollPane3 ========
                {

                    //---- mTextAreaNewAlertBody ----
                    mTextAreaNewAlertBody.setRows(5);
                    mTextAreaNewAlertBody.setLineWrap(true);
                    mTextAreaNewAlertBody.setWrapStyleWord(true);
                    // This text and the other template texts set here are placeholders only; init
                    // replaces all four subjects and bodies with the stored values.
                    mTextAreaNewAlertBody.setText("The following sensor is currently in alarm: ");
                    mTextAreaNewAlertBody.setFont(new Font("Helvetica", Font.PLAIN, 11));
                    mScrollPane3.setViewportView(mTextAreaNewAlertBody);
                }
                mContentPanelAlertTemplates.add(mScrollPane3, cc.xy(3, 7));
                // The second title sits in column 3 alone, while the first spans columns 1 to 5.
                // Both are centred within their cells.
                mContentPanelAlertTemplates.add(mTitle2, cc.xywh(3, 9, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

                //---- mLabel5 ----
                mLabel5.setText("Subject:");
                mLabel5.setFont(mLabel5.getFont().deriveFont(mLabel5.getFont().getStyle() | Font.BOLD));
                mContentPanelAlertTemplates.add(mLabel5, cc.xywh(1, 11, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

                //---- mTextFieldAlertClearedSubject ----
                mTextFieldAlertClearedSubject.setText("The alarm previously raised for your aquarium has been cleared");
                mContentPanelAlertTemplates.add(mTextFieldAlertClearedSubject, cc.xy(3, 11));

                //---- mLabel6 ----
                mLabel6.setText("Message Body:");
                mLabel6.setFont(mLabel6.getFont().deriveFont(mLabel6.getFont().getStyle() | Font.BOLD));
                mContentPanelAlertTemplates.add(mLabel6, cc.xywh(1, 13, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

                //======== mScrollPane4 ========
                {

                    //---- mTextAreaAlertClearedBody ----
                    mTextAreaAlertClearedBody.setRows(5);
                    mTextAreaAlertClearedBody.setLineWrap(true);
                    mTextAreaAlertClearedBody.setWrapStyleWord(true);
                    mTextAreaAlertClearedBody.setFont(new Font("Helvetica", Font.PLAIN, 11));
                    mTextAreaAlertClearedBody.setText("The following sensor is NOT in alarm anymore: ");
                    mScrollPane4.setViewportView(mTextAreaAlertClearedBody);
                }
                mContentPanelAlertTemplates.add(mScrollPane4, cc.xy(3, 13));
            }
            mTabbedPaneNotificationSettings.addTab("Step 3 - Alert Templates", mContentPanelAlertTemplates);

            //======== mContentPanelSummaryUpdates ========
            {
                mContentPanelSummaryUpdates.setBorder(new EmptyBorder(5, 5, 5, 5));
                // Weights of 0.5, 1 and 0.5 split spare width so the middle column gets half and
                // each outer column a quarter. For 200 spare pixels that is 50, 100 and 50.
                mContentPanelSummaryUpdates.setLayout(new FormLayout(
                    new ColumnSpec[] {
                        new ColumnSpec(ColumnSpec.FILL, Sizes.dluX(60), 0.5),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 0.5)
                    },
                    new RowSpec[] {
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.PARAGRAPH_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                    }));
                mContentPanelSummaryUpdates.add(mSeparator4, cc.xywh(1, 1, 5, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- mLabel7 ----
                mLabel7.setText("Summary Message Subject:");
                mLabel7.setFont(mLabel7.getFont().deriveFont(mLabel7.getFont().getStyle() | Font.BOLD));
                mContentPanelSummaryUpdates.add(mLabel7, cc.xywh(1, 3, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

                //---- mTextFieldSummaryStatusSubject ----
                mTextFieldSummaryStatusSubject.setText("Summary of all aquatronica peripherals");
                mContentPanelSummaryUpdates.add(mTextFieldSummaryStatusSubject, cc.xy(3, 3));

                //---- mLabel3 ----
                mLabel3.setText("Frequency Of Notification:");
                mLabel3.setFont(mLabel3.getFont().deriveFont(mLabel3.getFont().getStyle() | Font.BOLD));
                mContentPanelSummaryUpdates.add(mLabel3, cc.xywh(1, 5, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

                //---- mRadioButtonHourly ----
                mRadioButtonHourly.setText("Hourly");
                mContentPanelSummaryUpdates.add(mRadioButtonHourly, cc.xywh(3, 5, 1, 1, CellConstraints.LEFT, CellConstraints.DEFAULT));

                //======== mPanel1 ========
                {
                    // Nested layout for the Daily row. The radio is in column 1, the label in
                    // column 3, the hour spinner in column 5, the colon in column 7 and the minute
                    // spinner in column 9, with gap columns in between.
                    mPanel1.setLayout(new FormLayout(
                        new ColumnSpec[] {
                            FormFactory.MIN_COLSPEC,
                            FormFactory.UNRELATED_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                            FormFactory.DEFAULT_COLSPEC
                        },
                        RowSpec.decodeSpecs("default")));

                    //---- mRadioButtonDaily ----
                    mRadioButtonDaily.setText("Daily");
                    // Daily starts selected, and init switches to Hourly only when Hourly was
                    // stored.
                    mRadioButtonDaily.setSelected(true);
                    mRadioButtonDaily.addItemListener(new ItemListener() {
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                            radioButtonDailyItemStateChanged(e);
                        }
                    });
                    mPanel1.add(mRadioButtonDaily, cc.xy(1, 1));

                    //---- mLabelAtWhatTime ----
                    mLabelAtWhatTime.setText("At what time?");
                    mPanel1.add(mLabelAtWhatTime, cc.xywh(3, 1, 1, 1, CellConstraints.RIGHT, CellConstraints.DEFAULT));

                    //---- mSpinnerTimeHour ----
                    mSpinnerTimeHour.setModel(new SpinnerNumberModel(20, 0, 23, 1));
                    mPanel1.add(mSpinnerTimeHour, cc.xy(5, 1));

                    //---- mLabel9 ----
                    mLabel9.setText(":");
                    mLabel9.setHorizontalAlignment(SwingConstants.CENTER);
                    mPanel1.add(mLabel9, cc.xywh(7, 1, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

                    //---- mSpinnerTimeMinute ----
                    mSpinnerTimeMinute.setModel(new SpinnerNumberModel(0, 0, 59, 1));
                    mPanel1.add(mSpinnerTimeMinute, cc.xy(9, 1));
                }
                mContentPanelSummaryUpdates.add(mPanel1, cc.xy(3, 7));

                //---- mCheckBoxEnableSummaryNotifications ----
                mCheckBoxEnableSummaryNotifications.setText("Enable Summary Notifications");
                mContentPanelSummaryUpdates.add(mCheckBoxEnableSummaryNotifications, cc.xywh(1, 9, 5, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));
                mContentPanelSummaryUpdates.add(mSeparator5, cc.xywh(1, 11, 5, 1, CellConstraints.FILL, CellConstraints.DEFAULT));

                //---- mButtonTestEmails ----
                mButtonTestEmails.setText("Send Test Email(s)");
                mButtonTestEmails.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        buttonTestEmailsActionPerformed(e);
                    }
                });
                // The test button spans all five columns in row 15, leaving row 13 empty below the
                // separator.
                mContentPanelSummaryUpdates.add(mButtonTestEmails, cc.xywh(1, 15, 5, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));
            }
            mTabbedPaneNotificationSettings.addTab("Step 4 - Summary Updates", mContentPanelSummaryUpdates);
        }
        mDialogPane.add(mTabbedPaneNotificationSettings, BorderLayout.CENTER);
        contentPane.add(mDialogPane, BorderLayout.CENTER);
        // The size is set before centring because setLocationRelativeTo uses the dialog's current
        // size to place it over the owner given to the constructor.
        setSize(755, 400);
        setLocationRelativeTo(getOwner());

        // Grouping the radios makes them mutually exclusive, so choosing one deselects the other
        // and the Daily radio's listener sees the change. The group is not kept in a field.
        ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(mRadioButtonHourly);
        buttonGroup1.add(mRadioButtonDaily);
    }

    private JPanel mDialogPane;
    private JPanel mButtonBar;
    private JButton mOkButton;
    private JButton mCancelButton;
    private JTabbedPane mTabbedPaneNotificationSettings;
    private JPanel mContentPanelSensors;
    private JComponent mSeparator1;
    private JScrollPane mScrollPane1;
    /**
     * In this table's model, column 0 holds SensorDefinition objects, column 1 the sensor names
     * and column 2 the Boolean monitor flags.
     */
    private JTable mTableSelectedSensors;
    private JCheckBox mCheckBoxEnableAlarmNotification;
    private JPanel mContentPanelNotificationDetails;
    private JComponent mSeparator2;
    private JLabel mLabel1;
    private JTextField mTextFieldEmailAddress;
    private JButton mButtonAddEmail;
    private JButton mButtonRemove;
    private JScrollPane mScrollPane2;
    /**
     * Declared as a raw JList. Its model is the DefaultListModel set in initComponents, and every
     * handler casts to that type.
     */
    private JList mListReceiverEmailAddresses;
    private JPanel mContentPanelAlertTemplates;
    private JComponent mSeparator3;
    private JLabel mTitle1;
    private JLabel mLabel2;
    private JTextField mTextFieldNewAlertSubject;
    private JLabel mLabel4;
    private JScrollPane mScrollPane3;
    private JTextArea mTextAreaNewAlertBody;
    private JLabel mTitle2;
    private JLabel mLabel5;
    private JTextField mTextFieldAlertClearedSubject;
    private JLabel mLabel6;
    private JScrollPane mScrollPane4;
    private JTextArea mTextAreaAlertClearedBody;
    private JPanel mContentPanelSummaryUpdates;
    private JComponent mSeparator4;
    private JLabel mLabel7;
    private JTextField mTextFieldSummaryStatusSubject;
    private JLabel mLabel3;
    private JRadioButton mRadioButtonHourly;
    private JPanel mPanel1;
    /**
     * Its selection alone decides the frequency that buildNotificationDetails saves.
     */
    private JRadioButton mRadioButtonDaily;
    private JLabel mLabelAtWhatTime;
    /**
     * Holds Integer values from 0 to 23, starting at 20. The minute spinner below holds 0 to 59,
     * starting at 0.
     */
    private JSpinner mSpinnerTimeHour;
    private JLabel mLabel9;
    private JSpinner mSpinnerTimeMinute;
    private JCheckBox mCheckBoxEnableSummaryNotifications;
    private JComponent mSeparator5;
    private JButton mButtonTestEmails;
}
