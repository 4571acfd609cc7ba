/*
 * Decodes the integer status tokens reported by the controller. A sensor token signals an alarm
 * through its lowest bit. A power-unit token carries an on/off flag in bit 7 and a state code in
 * the remaining bits, and -1 means the unit is absent. The static methods clear the flag with
 * getPlugStatusCode and then map the code to text, to an override state or to an icon.
 * parsePlugStatus and getStatusIcons cover the same set of codes.
 */
package za.co.quanovex.aquatronica;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class EventCodes {
  public EventCodes() {
  }

  /**
   * Only bit 0 is checked: token 3 gives "Alarm" and token 2 gives "Normal".
   */
  public static String parseSensorStatus(int token) {
      return isSensorInAlarm(token) ? "Alarm" : "Normal";
  }

  public static boolean isSensorInAlarm(int token){
    // the lowest bit flags an alarm
    return (token & 1) == 1;
  }

  /**
   * Clears bit 7, the on/off flag, leaving the state code; for example 0x80 | 120 = 248 gives 120.
   * -1 (not present) stays -1.
   */
  public static int getPlugStatusCode(int token){
    return token == -1 ? -1 : token & ~0x80;
  }

  /**
   * Works on the code with bit 7 cleared, so the on and off tokens of one state share a text: 138
   * and 10 both give "Timer Program". Codes 71, 81, 91, 101 and 111 all read "XY Program", and 0
   * yields an empty string. Any unlisted code, such as 5, or a value above 255 such as 256, which
   * keeps its high bits, falls through to "Undefined state".
   */
  public static String parsePlugStatus(int token) {
    String plugStatus;
    switch (getPlugStatusCode(token)) {
        case 0:
            plugStatus = "";
            break;
        case 1:
            plugStatus = "Not Defined";
            break;
        case 2:
            plugStatus = "Not Defined";
            break;
        case 10:
            plugStatus = "Timer Program";
            break;
        case 20:
            plugStatus = "Timer Program";
            break;
        case 30:
            plugStatus = "Tide Effect";
            break;
        case 40:
            plugStatus = "Wave Effect";
            break;
        case 50:
            plugStatus = "Power Cut";
            break;
        case 60:
            plugStatus = "Summer Function";
            break;
        case 70:
            plugStatus = "Redox Sensor Program";
            break;
        case 71:
            plugStatus = "XY Program";
            break;
        case 80:
            plugStatus = "pH Sensor Program";
            break;
        case 81:
            plugStatus = "XY Program";
            break;
        case 90:
            plugStatus = "Temperature Sensor Program";
            break;
        case 91:
            plugStatus = "XY Program";
            break;
        case 100:
            plugStatus = "Conductivity Sensor Program";
            break;
        case 101:
            plugStatus = "XY Program";
            break;
        case 110:
            plugStatus = "Level Sensor Program";
            break;
        case 111:
            plugStatus = "XY Program";
            break;
        case 120:
            plugStatus = "Manual Setting";
            break;
        case 126:
            plugStatus = "Not Powered";
            break;
        case 127:
            plugStatus = "Blocked in Emergency";
            break;
        // Reached only for the raw token -1, which getPlugStatusCode passes through unchanged.
        case -1:
            plugStatus = "Not Present";
            break;
        default:
            plugStatus = "Undefined state";
    }
    return plugStatus;
  }

  public static boolean isPlugOn(int token){
    // bit 7 set means the power unit is on; -1 (not present), with every bit set, is off
    return token != -1 && (token & 128) == 128;
  }

  /**
   * Only state 120 counts as a manual override, and bit 7 decides its direction: 248 gives
   * ForcedOn and 120 gives ForcedOff. Every other token, including -1, gives Auto.
   */
  public static PlugData.OverridePlugState getPlugOverride(int token) {
    if (getPlugStatusCode(token) == 120 && isPlugOn(token)){
      return PlugData.OverridePlugState.ForcedOn;
    } else if (getPlugStatusCode(token) == 120 && !isPlugOn(token)){
      return PlugData.OverridePlugState.ForcedOff;
    } else {
      return PlugData.OverridePlugState.Auto;
    }
  }


  /**
   * Each call builds a new map and loads every image again. The keys are codes with bit 7 already
   * cleared, so a lookup needs getPlugStatusCode(token): the raw token 138 has no entry, and any
   * unlisted code maps to null.
   */
  public static Map<Integer, ImageIcon> getStatusIcons() {
    HashMap<Integer, ImageIcon> vIcons = new HashMap<Integer, ImageIcon>();
    // Icons shared by several codes are loaded once and the same instance is put under each key.
    // Every image must be on the classpath under /images.
    ImageIcon vBianco = new ImageIcon(EventCodes.class.getResource("/images/bianco.gif"));
    ImageIcon vOrologio = new ImageIcon(EventCodes.class.getResource("/images/orologio.gif"));
    ImageIcon vXY = new ImageIcon(EventCodes.class.getResource("/images/xy.gif"));

    vIcons.put(-1, vBianco);
    vIcons.put(0, vBianco);
    vIcons.put(1, new ImageIcon(EventCodes.class.getResource("/images/interrogativo.gif")));
    vIcons.put(2, vBianco);
    vIcons.put(10, vOrologio);
    vIcons.put(20, vOrologio);
    vIcons.put(30, new ImageIcon(EventCodes.class.getResource("/images/dueOnde.gif")));
    vIcons.put(40, new ImageIcon(EventCodes.class.getResource("/images/ondinaLinea.gif")));
    vIcons.put(50, new ImageIcon(EventCodes.class.getResource("/images/ics.gif")));
    vIcons.put(60, new ImageIcon(EventCodes.class.getResource("/images/sole.gif")));
    vIcons.put(70, new ImageIcon(EventCodes.class.getResource("/images/rx.gif")));
    vIcons.put(80, new ImageIcon(EventCodes.class.getResource("/images/ph_ico.gif")));
    vIcons.put(90, new ImageIcon(EventCodes.class.getResource("/images/temperatura.gif")));
    vIcons.put(100, new ImageIcon(EventCodes.class.getResource("/images/microsiemens.gif")));
    vIcons.put(110, new ImageIcon(EventCodes.class.getResource("/images/livello.gif")));
    vIcons.put(120, new ImageIcon(EventCodes.class.getResource("/images/mano.gif")));
    vIcons.put(126, new ImageIcon(EventCodes.class.getResource("/images/spina.gif")));
    vIcons.put(127, new ImageIcon(EventCodes.class.getResource("/images/lucchetto.gif")));

    vIcons.put(71, vXY);
    vIcons.put(81, vXY);
    vIcons.put(91, vXY);
    vIcons.put(101, vXY);
    vIcons.put(111, vXY);

    return vIcons;
  }
}
