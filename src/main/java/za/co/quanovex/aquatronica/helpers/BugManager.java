/*
 * Shows modal Swing dialogs that report an unexpected Throwable to the user. One dialog is for
 * recoverable errors and simply closes. The other is for fatal bugs: it shuts the database down
 * and ends the process with status 1. The public handle methods pass ThreadDeath straight back up
 * and otherwise delegate to the matching review method. That method builds the dialog, centres it
 * and blocks the calling thread until the dialog closes. Each dialog shows the escaped exception
 * message and has a Review button that copies the full stack trace to the clipboard and shows it
 * in a nested message box.
 */
package za.co.quanovex.aquatronica.helpers;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.za.quanovex.javaconfig.exceptions.ExceptionHelper;

import za.co.quanovex.aquatronica.Main;

/**
 * Holds only static methods, and the private constructor prevents instances.
 */
public class BugManager
{
	private BugManager() {}

	/**
	 * Use for errors the program cannot continue from: the process exits once the user closes or
	 * discards the resulting dialog.
	 */
	public static void handleFatalBug(final Throwable pBug)
	{
		// ThreadDeath is rethrown rather than shown so that a thread being stopped still unwinds;
		// reporting it here would swallow it and keep the thread running.
		if (pBug instanceof ThreadDeath)
		{
			throw (ThreadDeath) pBug;
		}
		reviewBug(pBug);
	}
	
	public static void handleError(final Throwable pError)
	{
		// Same ThreadDeath pass-through as handleFatalBug; every other Throwable gets the
		// recoverable dialog.
		if (pError instanceof ThreadDeath)
		{
			throw (ThreadDeath) pError;
		}
		reviewError(pError);
	}
	
	public static void reviewError(final Throwable pError)
	{
		// The dialog has no owner, and being modal makes the final setVisible call block the
		// caller until the dialog is disposed.
		final JDialog vDialog = new JDialog();
		vDialog.setModal(true);
		vDialog.setTitle("Critical Error");
		vDialog.setResizable(true);
		// Closing the window only disposes the dialog, so the program carries on after reviewError
		// returns.
		vDialog.addWindowListener(new WindowAdapter()
				{
					@Override
					public void windowClosing(WindowEvent event)
					{
						vDialog.dispose();
					}
				});

		GUIUtils.setFrameDimensions(vDialog, 600, 300, false);

		JPanel vMainPanel = new JPanel();
		vMainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		vMainPanel.setLayout(new GridBagLayout());
		// One constraints object is reused for every add. GridBagLayout clones the constraints
		// when a component is added, so changing fields afterwards does not move components
		// already placed.
		GridBagConstraints vC = new GridBagConstraints();
		vC.anchor = GridBagConstraints.NORTHWEST;
		vC.insets = new Insets(2, 2, 2, 2);
		vC.weightx = 1.0;
		vC.weighty = 1.0;
		vC.gridwidth = 1;
		vC.gridheight = 1;
		vC.fill = GridBagConstraints.HORIZONTAL;

		JLabel vLabel = new JLabel("<html>AquaStats has encountered a critical, but non-fatal error. This might be caused by a bad user input or a software problem. "
				+ " Please verify your input data and try again. If the problem persists, we urge you to please contact <font color='#0000FF'>Sample Vendor</font> on " +
				"<font color='#009900'>support@vendor.example</font> with the details of the" +
				" error message.  If possible, email the contents you will find when clicking on the 'Review' button to us<br><br>Thank You.</html>");

		// A missing image resource leaves the label without an icon instead of failing.
		URL vBugURL = Main.class.getResource("/images/error.jpg");
		if (vBugURL != null)
		{
			ImageIcon vImageIcon = new ImageIcon(vBugURL);
			vLabel.setIcon(vImageIcon);
			vLabel.setIconTextGap(10);
		}

		JPanel vLabelPanel = new JPanel();
		vLabelPanel.setLayout(new GridBagLayout());

		vLabelPanel.add(vLabel, vC);
		// Row 1 holds vertical glue stretched in both directions, separating the explanation at
		// row 0 from the cause line at row 2.
		vC.gridy = 1;
		vC.fill = GridBagConstraints.BOTH;
		vLabelPanel.add(Box.createVerticalGlue(), vC);
		vC.gridy = 2;
		vC.fill = GridBagConstraints.HORIZONTAL;

		// The message is escaped because the label renders HTML, and an exception message
		// containing '<' would otherwise be parsed as markup.
		JLabel vErrorMessage = new JLabel("<html>Cause: " +
				"<font name='Courier New' color='#FF0000' size='2'>"+
				escapeHtml(pError.getMessage())+"</font></html>");
		vLabelPanel.add(vErrorMessage, vC);

		JPanel vButtonPanel = new JPanel();
		JButton vReviewButton = new JButton("Review");
		vReviewButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// The stack trace is built only when Review is clicked. selectAll followed
						// by copy puts the whole trace on the system clipboard.
						// setCaretPosition(0) afterwards drops the selection and scrolls the view
						// back to the first line.
						JTextArea vTextArea = new JTextArea(ExceptionHelper.getFullStackTrace(pError));
						vTextArea.setFont(new Font("Courier New", Font.PLAIN, 10));
						vTextArea.setColumns(80);
						vTextArea.setEditable(false);
						vTextArea.selectAll();
						vTextArea.copy();
						vTextArea.setCaretPosition(0);
						JScrollPane vScroller = new JScrollPane(vTextArea);
						vScroller.setBorder(BorderFactory.createEtchedBorder());
						vScroller.setPreferredSize(new Dimension(750, 400));
						// Parented to the error dialog so the nested message box appears over it.
						showMessage(vDialog, vScroller);
					}
				});

		JButton vDiscardButton = new JButton("Discard");
		vDiscardButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						vDialog.dispose();
					}
				});
		vButtonPanel.add(vReviewButton);
		vButtonPanel.add(vDiscardButton);

		// Row 0 of the main panel is the text panel filling its cell. Row 1 centres the buttons at
		// their preferred size, since fill is NONE.
		vC.gridy = 0;
		vC.fill = GridBagConstraints.BOTH;
		vMainPanel.add(vLabelPanel, vC);
		vC.gridy = 1;
		vC.weightx = 1.0;
		vC.anchor = GridBagConstraints.CENTER;
		vC.fill = GridBagConstraints.NONE;
		vMainPanel.add(vButtonPanel, vC);

		vDialog.getContentPane().add(vMainPanel);
		vDialog.pack();

		// Centres on the screen using the packed size; for example, a 1920x1080 screen and a
		// 600x300 dialog give the location (660, 390).
		Dimension vScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension vDialogSize = vDialog.getSize();
		vDialog.setLocation((vScreenSize.width - vDialogSize.width) / 2, (vScreenSize.height - vDialogSize.height) / 2);

		// Blocks here until the dialog is disposed, because it is modal.
		vDialog.setVisible(true);
	}

	public static void reviewBug(final Throwable pBug)
	{
		final JDialog vDialog = new JDialog();
		vDialog.setModal(true);
		vDialog.setTitle("Fatal Error");
		vDialog.setResizable(true);
		vDialog.addWindowListener(new WindowAdapter()
				{
					@Override
					public void windowClosing(WindowEvent event)
					{
						// System.exit sits in finally so the process still ends with status 1 even
						// if shutdownDB throws.
						try
						{
							DBHelper.getInstance().shutdownDB();
						}
						finally
						{
							System.exit(1);
						}
					}
				});

		GUIUtils.setFrameDimensions(vDialog, 650, 300, false);

		JPanel vMainPanel = new JPanel();
		vMainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		vMainPanel.setLayout(new GridBagLayout());
		GridBagConstraints vC = new GridBagConstraints();
		vC.anchor = GridBagConstraints.NORTHWEST;
		vC.insets = new Insets(2, 2, 2, 2);
		vC.weightx = 1.0;
		vC.weighty = 1.0;
		vC.gridwidth = 1;
		vC.gridheight = 1;
		vC.fill = GridBagConstraints.HORIZONTAL;

		JLabel vLabel = new JLabel("<html>AquaStats has encountered a fatal internal error and will now exit. This is generally caused by a corrupted installation or a software problem. "
				+ " <br><br>Please contact <font color='#0000FF'>Sample Vendor</font> on " +
				"<font color='#009900'>support@vendor.example</font> with the details of the" +
				" error message to resolve the matter.  If possible, email the contents you will find when clicking on the 'Review' button to us<br><br>Thank You.</html>");

		URL vBugURL = Main.class.getResource("/images/bug.jpg");
		if (vBugURL != null)
		{
			ImageIcon vImageIcon = new ImageIcon(vBugURL);
			vLabel.setIcon(vImageIcon);
			vLabel.setIconTextGap(10);
		}

		JPanel vLabelPanel = new JPanel();
		vLabelPanel.setLayout(new GridBagLayout());

		vLabelPanel.add(vLabel, vC);
		vC.gridy = 1;
		vC.fill = GridBagConstraints.BOTH;
		vLabelPanel.add(Box.createVerticalGlue(), vC);
		vC.gridy = 2;
		vC.fill = GridBagConstraints.HORIZONTAL;

		JLabel vErrorMessage = new JLabel("<html>Cause: " +
				"<font name='Courier New' color='#FF0000' size='2'>"+
				escapeHtml(pBug.getMessage())+"</font></html>");
		vLabelPanel.add(vErrorMessage, vC);

		JPanel vButtonPanel = new JPanel();
		JButton vReviewButton = new JButton("Review");
		vReviewButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						JTextArea vTextArea = new JTextArea(ExceptionHelper.getFullStackTrace(pBug));
						vTextArea.setFont(new Font("Courier New", Font.PLAIN, 10));
						vTextArea.setColumns(80);
						vTextArea.setEditable(false);
						vTextArea.selectAll();
						vTextArea.copy();
						vTextArea.setCaretPosition(0);
						JScrollPane vScroller = new JScrollPane(vTextArea);
						vScroller.setBorder(BorderFactory.createEtchedBorder());
						vScroller.setPreferredSize(new Dimension(750, 400));
						showMessage(vDialog, vScroller);
					}
				});

		JButton vDiscardButton = new JButton("Discard");
		vDiscardButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// The dialog is disposed first so it disappears before the shutdown work.
						// The same shutdown-then-exit order as the window-closing handler follows.
						vDialog.dispose();
						try
						{
							DBHelper.getInstance().shutdownDB();
						}
						finally
						{
							System.exit(1);
						}
					}
				});
		vButtonPanel.add(vReviewButton);
		vButtonPanel.add(vDiscardButton);

		vC.gridy = 0;
		vC.fill = GridBagConstraints.BOTH;
		vMainPanel.add(vLabelPanel, vC);
		vC.gridy = 1;
		vC.weightx = 1.0;
		vC.anchor = GridBagConstraints.CENTER;
		vC.fill = GridBagConstraints.NONE;
		vMainPanel.add(vButtonPanel, vC);

		vDialog.getContentPane().add(vMainPanel);
		vDialog.pack();

		Dimension vScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension vDialogSize = vDialog.getSize();
		vDialog.setLocation((vScreenSize.width - vDialogSize.width) / 2, (vScreenSize.height - vDialogSize.height) / 2);

		vDialog.setVisible(true);
	}

	private static void showMessage(Component pParent, Component pToDisplay)
	{
		// The ERROR_MESSAGE type gives the box the error icon. The call is modal and returns when
		// the user dismisses it.
		JOptionPane.showMessageDialog(pParent, pToDisplay, "Stack Trace - Review",
				JOptionPane.ERROR_MESSAGE);
	}

	// Keeps exception text from being rendered as markup inside the HTML labels
	private static String escapeHtml(String pText)
	{
		if (pText == null)
		{
			return null;
		}
		// The ampersand must be replaced first; doing it after the angle brackets would turn
		// "&lt;" into "&amp;lt;". Null passes through, so a Throwable with no message shows the
		// literal text "null" after "Cause:".
		return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
