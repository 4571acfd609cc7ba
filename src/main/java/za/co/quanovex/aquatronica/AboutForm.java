/*
 * Shows a modal About dialog. The constructor first calls initComponents to build the whole layout
 * with placeholder texts. It then overwrites the version, DB patch level and DB size labels with
 * live values from AquatronicaConstants, the given Configuration and DBHelper. The website and
 * email labels act as links: their mouse listeners switch the dialog's cursor to a hand and back,
 * and a click opens the label's own text through BrowserLauncher. The OK button, which is also the
 * default button, disposes the dialog.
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
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.za.quanovex.javaconfig.utils.StringUtils;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.helpers.BrowserLauncher;
import za.co.quanovex.aquatronica.helpers.BugManager;
import za.co.quanovex.aquatronica.helpers.DBHelper;
import za.co.quanovex.aquatronica.helpers.GUIUtils;

/**
 * Every widget is kept in a field so that the constructor and the event handlers can reach it
 * after initComponents has created it; the dialog has a fixed size and cannot be resized.
 */
public class AboutForm extends JDialog{
    /**
     * The owner is both the dialog's parent and, in initComponents, the window the dialog is
     * centred over.
     */
    public AboutForm(Frame owner, Configuration pConfiguration) {
        super(owner);
        // This must come first, because the label fields stay null until initComponents creates
        // them. Its placeholder texts ("1.0.2", "0", "text") are replaced by the lines below.
        initComponents();
        mLabelVersion.setText(AquatronicaConstants.APP_VERSION);
        // The patch level comes from whichever database mode the configuration selects: the
        // embedded counter when isEmbedded() is true, otherwise the remote one.
        mLabelDBPatchLevel.setText(Integer.toString(pConfiguration.isEmbedded() ? pConfiguration.getDBPatchLevelEmbedded() : pConfiguration.getDBPatchLevelRemote()));
        long vSize = DBHelper.getInstance().getDBSize();
        // A size of zero or less shows "Unknown". Otherwise the bytes are divided by 1024 twice,
        // so 1,572,864 bytes gives 1.5 before formatting with the pattern ###,###.## and the " MB"
        // suffix.
        mLabelDBSize.setText(vSize <= 0 ? "Unknown" : StringUtils.formatDecimal(vSize / 1024.0 / 1024.0, "###,###.##") + " MB");
        // Pressing Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(mOkButton);
    }

    /**
     * Hides and releases the dialog. Because the dialog is modal, a setVisible(true) call that
     * showed it returns after this.
     */
    private void okButtonActionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * Opens whatever text the website label currently shows, so changing that text changes the
     * target. Any exception goes to BugManager.handleError instead of escaping into the Swing
     * event thread.
     */
    private void labelWebsiteMouseClicked(MouseEvent e) {
        try {
            BrowserLauncher.openURL(mLabelWebsite.getText());
        } catch (Exception exc){
            BugManager.handleError(exc);
        }
    }

    private void labelEmailMouseClicked(MouseEvent e) {
        try {
            // The label holds only the address; adding the mailto: prefix turns it into a mail URL
            // for the launcher, and failures are handled as for the website link.
            BrowserLauncher.openURL("mailto:"+mLabelEmail.getText());
        } catch (Exception exc){
            BugManager.handleError(exc);
        }
    }

    /**
     * The cursor change applies to the whole dialog, not just the label; the matching exited
     * handler restores it.
     */
    private void labelWebsiteMouseEntered(MouseEvent e) {
        GUIUtils.showHandCursor(this);
    }

    private void labelEmailMouseEntered(MouseEvent e) {
        GUIUtils.showHandCursor(this);
    }

    /**
     * Resets the cursor that the entered handler set; without this the hand would remain after the
     * pointer leaves the link.
     */
    private void labelWebsiteMouseExited(MouseEvent e) {
        GUIUtils.showNormalCursor(this);
    }

    private void labelEmailMouseExited(MouseEvent e) {
        GUIUtils.showNormalCursor(this);
    }

    /**
     * Builds the complete widget tree and is called once, from the constructor, before any live
     * value is filled in. The layout is JGoodies FormLayout, where gap rows and columns count as
     * cells, so components sit at odd indices.
     */
    private void initComponents() {
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        mDialogPane = new JPanel();
        mContentPanel = new JPanel();
        mLabel1 = new JLabel();
        mSeparator1 = compFactory.createSeparator("Aquatronica Statistical Data Analysis Toolkit");
        mPanel1 = new JPanel();
        mLabel3 = new JLabel();
        mLabelVersion = new JLabel();
        mLabel7 = new JLabel();
        mLabel8 = new JLabel();
        mLabel9 = new JLabel();
        mLabelWebsite = new JLabel();
        mLabel11 = new JLabel();
        mLabelEmail = new JLabel();
        mLabel10 = new JLabel();
        mLabelDBPatchLevel = new JLabel();
        mLabel12 = new JLabel();
        mLabelDBSize = new JLabel();
        mLabel13 = new JLabel();
        mButtonBar = new JPanel();
        mOkButton = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setTitle("About");
        // Modal, fixed size and DISPOSE_ON_CLOSE, so the window's close button releases the dialog
        // just as OK does.
        setModal(true);
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        //======== mDialogPane ========
        {
            mDialogPane.setBorder(Borders.DIALOG_BORDER);
            mDialogPane.setLayout(new BorderLayout());

            //======== mContentPanel ========
            {
                mContentPanel.setLayout(new FormLayout(
                        ColumnSpec.decodeSpecs("default:grow"),
                        new RowSpec[]{
                                FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.UNRELATED_GAP_ROWSPEC,
                                FormFactory.DEFAULT_ROWSPEC,
                                FormFactory.UNRELATED_GAP_ROWSPEC,
                                new RowSpec(RowSpec.CENTER, Sizes.DEFAULT, 1.0),
                                FormFactory.LINE_GAP_ROWSPEC,
                                FormFactory.UNRELATED_GAP_ROWSPEC,
                                FormFactory.LINE_GAP_ROWSPEC,
                                new RowSpec("max(default;20dlu)")
                        }));

                //---- mLabel1 ----
                mLabel1.setIcon(new ImageIcon(getClass().getResource("/images/aquastats_logo.png")));
                // The logo is centred horizontally in its cell. Its image must be on the classpath
                // at /images/aquastats_logo.png, since getResource returns null otherwise.
                mContentPanel.add(mLabel1, cc.xywh(1, 1, 1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));
                mContentPanel.add(mSeparator1, cc.xy(1, 3));

                //======== mPanel1 ========
                {
                    // A caption/value grid: captions are right-aligned in column 1, values fill
                    // column 3, and column 2 is the label gap. The six data rows sit at 1, 3, 5,
                    // 7, 9 and 11, separated by line gaps.
                    mPanel1.setLayout(new FormLayout(
                            new ColumnSpec[]{
                                    new ColumnSpec(ColumnSpec.RIGHT, Sizes.DEFAULT, 1.0),
                                    FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                                    new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0)
                            },
                            new RowSpec[]{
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

                    //---- mLabel3 ----
                    mLabel3.setText("Version:");
                    mLabel3.setForeground(new Color(0, 128, 128));
                    // OR-ing Font.BOLD into the current style adds bold while keeping any existing
                    // style bits; every caption repeats this pattern.
                    mLabel3.setFont(mLabel3.getFont().deriveFont(mLabel3.getFont().getStyle() | Font.BOLD));
                    mPanel1.add(mLabel3, cc.xy(1, 1));

                    //---- mLabelVersion ----
                    mLabelVersion.setText("1.0.2");
                    // This is a placeholder only; the constructor replaces it with APP_VERSION.
                    mPanel1.add(mLabelVersion, cc.xy(3, 1));

                    //---- mLabel7 ----
                    mLabel7.setText("Author:");
                    mLabel7.setForeground(new Color(0, 128, 128));
                    mLabel7.setFont(mLabel7.getFont().deriveFont(mLabel7.getFont().getStyle() | Font.BOLD));
                    mPanel1.add(mLabel7, cc.xy(1, 3));

                    //---- mLabel8 ----
                    mLabel8.setText("Jane Doe");
                    mPanel1.add(mLabel8, cc.xy(3, 3));

                    //---- mLabel9 ----
                    mLabel9.setText("Website:");
                    mLabel9.setForeground(new Color(0, 128, 128));
                    mLabel9.setFont(mLabel9.getFont().deriveFont(mLabel9.getFont().getStyle() | Font.BOLD));
                    mPanel1.add(mLabel9, cc.xy(1, 5));

                    //---- mLabelWebsite ----
                    mLabelWebsite.setText("http://www.example-software.example/");
                    // A lighter colour than the teal captions marks the labels that can be
                    // clicked.
                    mLabelWebsite.setForeground(new Color(97, 194, 162));
                    // The adapter routes click, enter and exit events to the private handlers,
                    // which work on the dialog's fields.
                    mLabelWebsite.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            labelWebsiteMouseClicked(e);
                        }

                        @Override
                        public void mouseExited(MouseEvent e) {
                            labelWebsiteMouseExited(e);
                        }

                        @Override
                        public void mouseEntered(MouseEvent e) {
                            labelWebsiteMouseEntered(e);
                        }
                    });
                    mPanel1.add(mLabelWebsite, cc.xy(3, 5));

                    //---- mLabel11 ----
                    mLabel11.setText("Support Email:");
                    mLabel11.setFont(mLabel11.getFont().deriveFont(mLabel11.getFont().getStyle() | Font.BOLD));
                    mLabel11.setForeground(new Color(0, 128, 128));
                    mPanel1.add(mLabel11, cc.xy(1, 7));

                    //---- mLabelEmail ----
                    mLabelEmail.setText("support@example-software.example");
                    mLabelEmail.setForeground(new Color(97, 194, 162));
                    mLabelEmail.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            labelEmailMouseClicked(e);
                        }

                        @Override
                        public void mouseExited(MouseEvent e) {
                            labelEmailMouseExited(e);
                        }

                        @Override
                        public void mouseEntered(MouseEvent e) {
                            labelEmailMouseEntered(e);
                        }
                    });
                    mPanel1.add(mLabelEmail, cc.xy(3, 7));

                    //---- mLabel10 ----
                    mLabel10.setText("DB Patch Level");
                    mLabel10.setForeground(new Color(0, 128, 128));
                    mLabel10.setFont(mLabel10.getFont().deriveFont(mLabel10.getFont().getStyle() | Font.BOLD));
                    mPanel1.add(mLabel10, cc.xy(1, 9));

                    //---- mLabelDBPatchLevel ----
                    mLabelDBPatchLevel.setText("0");
                    // The constructor overwrites this with the configured patch level.
                    mPanel1.add(mLabelDBPatchLevel, cc.xy(3, 9));

                    //---- mLabel12 ----
                    mLabel12.setText("DB Size:");
                    mLabel12.setForeground(new Color(0, 128, 128));
                    mLabel12.setFont(mLabel12.getFont().deriveFont(mLabel12.getFont().getStyle() | Font.BOLD));
                    mPanel1.add(mLabel12, cc.xy(1, 11));

                    //---- mLabelDBSize ----
                    mLabelDBSize.setText("text");
                    // "text" is a placeholder that the constructor replaces with the formatted
                    // database size or "Unknown".
                    mPanel1.add(mLabelDBSize, cc.xy(3, 11));
                }
                mContentPanel.add(mPanel1, cc.xy(1, 5));

                //---- mLabel13 ----
                mLabel13.setText("Copyright (c) 2007 by Example Software.");
                mLabel13.setFont(mLabel13.getFont().deriveFont(mLabel13.getFont().getSize() - 2f));
                // This icon must also be on the classpath under /images, or getResource yields
                // null.
                mLabel13.setIcon(new ImageIcon(getClass().getResource("/images/pwnlogo_small.png")));
                mContentPanel.add(mLabel13, cc.xy(1, 9));
            }
            mDialogPane.add(mContentPanel, BorderLayout.CENTER);

            //======== mButtonBar ========
            {
                mButtonBar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
                // The glue column absorbs spare width, so the OK button in column 2 sits at the
                // right edge.
                mButtonBar.setLayout(new FormLayout(
                        new ColumnSpec[]{
                                FormFactory.GLUE_COLSPEC,
                                FormFactory.BUTTON_COLSPEC
                        },
                        RowSpec.decodeSpecs("pref")));

                //---- mOkButton ----
                mOkButton.setText("OK");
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
        // The size is fixed before centring, so setLocationRelativeTo centres the final size over
        // the owner.
        setSize(535, 390);
        setLocationRelativeTo(getOwner());
    }

    /**
     * These fields are assigned only in initComponents and stay null until it runs.
     */
    private JPanel mDialogPane;
    private JPanel mContentPanel;
    private JLabel mLabel1;
    private JComponent mSeparator1;
    private JPanel mPanel1;
    private JLabel mLabel3;
    private JLabel mLabelVersion;
    private JLabel mLabel7;
    private JLabel mLabel8;
    private JLabel mLabel9;
    private JLabel mLabelWebsite;
    private JLabel mLabel11;
    private JLabel mLabelEmail;
    private JLabel mLabel10;
    private JLabel mLabelDBPatchLevel;
    private JLabel mLabel12;
    private JLabel mLabelDBSize;
    private JLabel mLabel13;
    private JPanel mButtonBar;
    private JButton mOkButton;
}
