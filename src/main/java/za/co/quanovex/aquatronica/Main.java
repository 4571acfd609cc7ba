/*
 * Starts the program: with exactly one argument it runs without a window, otherwise it opens the
 * Swing main form. SAMPLE and STATUS both need an existing configuration. They start the database
 * in the configured mode and run the upgrade before the controller interface is built. SAMPLE then
 * starts continuous sampling, while STATUS takes one sample and prints its report. Any other
 * single argument prints the usage text.
 */
package za.co.quanovex.aquatronica;

import java.io.IOException;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.UIManager;

import org.dom4j.DocumentException;

import za.co.quanovex.aquatronica.config.Configuration;
import za.co.quanovex.aquatronica.helpers.BugManager;
import za.co.quanovex.aquatronica.helpers.DBHelper;

public class Main {
    /**
     * IOException and DocumentException are declared, so failures on the headless path end main.
     * Failures while starting the GUI are instead passed to BugManager.handleFatalBug.
     */
    public static void main(String[] args) throws IOException, DocumentException {
       // No arguments, or two or more, go to the GUI branch.
       if (args.length == 1){
            if (args[0].equals("SAMPLE") ||
                    args[0].equals("STATUS")){
                if (Configuration.configExists()){
                    Configuration vConfiguration = new Configuration();
                    // The database is started in the mode the configuration selects and upgraded
                    // before the interface, built on the same configuration, first uses it.
                    DBHelper.getInstance().startDB(vConfiguration.isEmbedded());
                    DBHelper.getInstance().runDBUpgrade(null);
                    AquatronicaInterface vAquatronicaInterface = new AquatronicaInterface(vConfiguration);
                    if (args[0].equals("SAMPLE")){
                        vAquatronicaInterface.startSampling();
                    } else if (args[0].equals("STATUS")){
                        System.out.println("Fetching latest status from controller...");
                        AquatronicaSample vSample = vAquatronicaInterface.sample();
                        System.out.println(vAquatronicaInterface.createReport(vSample));
                    }
                }
                else {
                    System.out.println("Application is not configured yet!");
                }
            } else {
                System.out.println("AquaStats v"+AquatronicaConstants.APP_VERSION+" - Copyright (c) "+Calendar.getInstance().get(Calendar.YEAR)+" by Example Software. All rights reserved.  ");
                System.out.println("Feel free to re-distribute, but do not modify application.");
                System.out.println("Usage: java -jar AquaStats.jar [SAMPLE | STATUS] ");
                System.out.println("SAMPLE           This will run the sampling process headless");
                System.out.println("STATUS           This will poll the ethernet module for the latest status");
            }
       } else {
          try {
            // Anti-aliased text is requested before the look and feel is set and before the first
            // frame is created.
            System.setProperty("swing.aatext", "true");
            UIManager.setLookAndFeel (UIManager.
                getSystemLookAndFeelClassName());
            JFrame mainForm = new MainForm();
            mainForm.setVisible(true);
          } catch (Exception e) {
            BugManager.handleFatalBug(e);
          }
       }

    }
}
