package za.co.quanovex.aquatronica.helpers;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class GUIUtils {

	public static void showNormalCursor(Window pWindow) {
		pWindow.setCursor(Cursor.getDefaultCursor());
	}
	
	public static void showHandCursor(Window pWindow) {
		pWindow.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	
	public static void showBusyCursor(Window pWindow) {
		pWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	/**
	 * Width is clamped to the screen width and height to the screen height less 40 pixels, so a
	 * 1600x800 request on a 1366x768 screen gives 1366x728. Only JFrame and JDialog also get their
	 * content pane sized and the resizable flag set; other windows ignore pResizable.
	 */
	public static void setFrameDimensions(Window pWindow, int pWidth, int pHeight, boolean pResizable) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int appWidth = 0, appHeight = 0;  // Size of application on screen
		int locX = 0, locY = 0;           // Location of application on screen
		appWidth = Math.min(screenSize.width, pWidth);
		appHeight = Math.min(screenSize.height - 40, pHeight);
		pWindow.setSize(new Dimension(appWidth,appHeight));
		if (pWindow instanceof JFrame) {
			((JFrame) pWindow).getContentPane().setSize(new Dimension(appWidth,appHeight));
			((JFrame) pWindow).getContentPane().setPreferredSize(new Dimension(appWidth,appHeight));
			((JFrame) pWindow).setResizable(pResizable);
		} else if (pWindow instanceof JDialog) {
			((JDialog) pWindow).getContentPane().setSize(new Dimension(appWidth,appHeight));
			((JDialog) pWindow).getContentPane().setPreferredSize(new Dimension(appWidth,appHeight));
			((JDialog) pWindow).setResizable(pResizable);
		}
	}

	/**
	 * As setFrameDimensions, and with pCentered the window is placed in the middle of the screen.
	 */
	public static void setFrameDimensions(Window pWindow, int pWidth, int pHeight, boolean pResizable, boolean pCentered) {
		setFrameDimensions(pWindow, pWidth, pHeight, pResizable);
		if (pCentered) {
			// A null reference component centres the window on the screen; the sizing call runs
			// first so the final size is used.
			pWindow.setLocationRelativeTo(null);
		}
	}

	public static void setBold(JLabel pLabel) {
		// Derived from the current font, so the family and size are kept.
		pLabel.setFont(pLabel.getFont().deriveFont(Font.BOLD));
	}

	public static String buildCopyrightString() {
		return "<html><p style=\"text-align: center;" + getFontSize() + "\">"
			+ getCopyrightText();
	}

	private static String getCopyrightText() {
		return "&copy; Copyright "+Calendar.getInstance().get(Calendar.YEAR)+" Example Software";
	}

	public static String getFontSize() {
		// Appended right after the text-align rule; Windows gets no extra style, other platforms a
		// slightly smaller font.
		return isWindows() ? "" : "font-size: 0.95em";
	}

	private static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase(Locale.US).indexOf("windows")!=-1;
	}

	/**
	 * Width is the widest rendered cell, at least 10, plus 20 pixels of padding. Cells of 35 and
	 * 80 pixels give 100, and an empty table gives 30. The header is not measured.
	 */
	public static void setTableColumnToFit(JTable pTable, int pColumn) {
		TableColumn vColumn = pTable.getColumnModel().getColumn(pColumn);
		int w = 10; // min width

		// go thru the rows, collect max width...
		int n = pTable.getRowCount();
		for ( int i = 0; i < n; i++ ) {
		    TableCellRenderer r = pTable.getCellRenderer(i,pColumn);
		    Component c = r.getTableCellRendererComponent(pTable, pTable.getValueAt(i, pColumn), false, false, i, pColumn);
		    w = Math.max( w, c.getPreferredSize().width );
		}

		vColumn.setPreferredWidth(w+20); //+20 for column padding
	}
	
	public static boolean isMacOSX() {
		String vOS = System.getProperty("os.name").toLowerCase(Locale.US);
		// Needs both the mac os prefix and a trailing x, so Mac OS X, lowercased, matches.
		return vOS.startsWith("mac os") && vOS.endsWith("x");
	}
}
