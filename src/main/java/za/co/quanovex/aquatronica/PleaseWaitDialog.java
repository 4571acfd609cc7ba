/*
 * Shows an undecorated window with a bold green status message over an owner frame or dialog, and
 * disables that owner while it is up. Both constructors pass their owner to init, which builds,
 * packs and shows the window. setMessage then swaps the shown text.
 */
package za.co.quanovex.aquatronica;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import za.co.quanovex.aquatronica.helpers.GUIUtils;

public class PleaseWaitDialog extends JDialog
{
   protected JLabel mStatus;

   
   public PleaseWaitDialog(JDialog pOwner, String pText) throws HeadlessException
   {
      super(pOwner);
      init(pOwner, pText);
   }

   
   public PleaseWaitDialog(JFrame pOwner, String pText) throws HeadlessException
   {
      super(pOwner);
      init(pOwner, pText);
   }
   
   
   private void init(Window pOwner, String pText)
   {
      setUndecorated(true);
      GUIUtils.setFrameDimensions(this, 500, 50, false, true);
      JPanel vContent = new JPanel(new GridBagLayout());
      vContent.setBorder(new LineBorder(Color.BLACK, 1));
      mStatus = new JLabel(pText);
      mStatus.setForeground(new Color(0, 102, 0));
      GUIUtils.setBold(mStatus);
      GridBagConstraints vC = new GridBagConstraints();
      vC.anchor = GridBagConstraints.CENTER;
      vC.insets = new Insets(2, 2, 2, 2);
      vC.gridheight = 1;
      vC.gridwidth = 1;
      vContent.add(mStatus, vC);
      getContentPane().add(vContent);
      pack();
      // Block the owner until this dialog is disposed
      pOwner.setEnabled(false);
      pOwner.setFocusable(false);
      // Both constructors use the default modeless JDialog constructor, so setVisible returns at
      // once and the caller keeps running while this window shows.
      setVisible(true);
   }
   
   
   public void setMessage(String pMessage)
   {
      // mStatus is assigned in init before the window appears, so it is set by the time this can
      // be called.
      mStatus.setText(pMessage);
   }
}
