package za.co.quanovex.aquatronica.standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A stand-in for the Aquatronica controller's ethernet module, a device on the network that the
 * program polls over HTTP. It answers rtMon.xml, login.xml?L=&lt;Base64 password&gt; and
 * logout.xml?K=&lt;sid&gt;&amp;X on 127.0.0.1 in the XML shape AquatronicaInterface reads.
 * <p>
 * Sensors and plugs come from a data file, read again on every request so values and alarm bits
 * can be changed while it runs. One item a line, fields split by "|"; other lines are skipped:
 * <pre>
 * sensor|name|value as the device shows it, with its unit|status (bit 0 is the alarm)
 * powerunit|id|name
 * plug|id|name|status (EventCodes: bit 7 is on, the rest the state code); plugs belong to the power unit above
 * </pre>
 * In a login.xml/logout.xml/rtMon.xml answer, login/status is 1 when the request carried a login
 * (L or K) and 0 when not; result is 0 (accepted), 1 (syntax error), 2 (unknown session) or 3
 * (password refused). rtMon.xml with a valid K, U (power unit id), P (plug id) and S overrides
 * that plug in memory: S=3 forced on (manual code 120 with bit 7), S=2 forced off (120), S=0 back
 * to the file's status.
 * <p>
 * Start: java -cp aquatronica.jar za.co.quanovex.aquatronica.standin.EthernetModuleStandIn port password datafile
 */
public class EthernetModuleStandIn {
	private HttpServer mServer;
	private String mPassword;
	private File mDataFile;
	private Set<String> mSessions = new HashSet<String>();
	private Map<String, Integer> mOverrides = new HashMap<String, Integer>();
	private int mLastSID = 1000;

	public EthernetModuleStandIn(int pPort, String pPassword, File pDataFile) throws IOException {
		mPassword = pPassword;
		mDataFile = pDataFile;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", pPort), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange pExchange) throws IOException {
		Map<String, String> vParams = new HashMap<String, String>();
		String vQuery = pExchange.getRequestURI().getRawQuery();
		if (vQuery != null) {
			for (String vPair : vQuery.split("&")) {
				int vAt = vPair.indexOf('=');
				vParams.put(vAt < 0 ? vPair : vPair.substring(0, vAt), vAt < 0 ? "" : vPair.substring(vAt + 1));
			}
		}
		String vSID = vParams.get("K");
		String vXML;
		switch (pExchange.getRequestURI().getPath()) {
			case "/login.xml":
				vXML = login(vParams.get("L"));
				break;
			case "/logout.xml":
				mSessions.remove(vSID);
				vXML = answer(0, null, 0, "");
				break;
			case "/rtMon.xml":
				if (vSID == null) {
					vXML = answer(0, null, 0, monitor());
				}
				else if (!mSessions.contains(vSID)) {
					vXML = answer(1, null, 2, "");
				}
				else if (!override(vParams.get("U") + "/" + vParams.get("P"), vParams.get("S"))) {
					vXML = answer(1, vSID, 1, "");
				}
				else {
					vXML = answer(1, vSID, 0, monitor());
				}
				break;
			default:
				pExchange.sendResponseHeaders(404, -1);
				pExchange.close();
				return;
		}
		byte[] vBody = vXML.getBytes(StandardCharsets.UTF_8);
		pExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		pExchange.sendResponseHeaders(200, vBody.length);
		try (OutputStream vOut = pExchange.getResponseBody()) {
			vOut.write(vBody);
		}
	}

	private String login(String pEncodedPassword) {
		String vPassword;
		try {
			vPassword = new String(Base64.getDecoder().decode(pEncodedPassword), StandardCharsets.UTF_8);
		}
		catch (RuntimeException e) {
			return answer(1, null, 1, "");
		}
		if (!vPassword.equals(mPassword)) {
			return answer(1, null, 3, "");
		}
		String vSID = String.valueOf(++mLastSID);
		mSessions.add(vSID);
		return answer(1, vSID, 0, "");
	}

	/** Applies S to the plug "unit/plug"; no S leaves the plugs as they are. False for an unknown S. */
	private boolean override(String pPlug, String pState) {
		if (pState == null) {
			return true;
		}
		switch (pState) {
			case "3": mOverrides.put(pPlug, 0x80 | 120); return true;
			case "2": mOverrides.put(pPlug, 120); return true;
			case "0": mOverrides.remove(pPlug); return true;
			default: return false;
		}
	}

	private String monitor() throws IOException {
		StringBuilder vSensors = new StringBuilder();
		StringBuilder vPower = new StringBuilder();
		String vUnitID = null;
		for (String vLine : Files.readAllLines(mDataFile.toPath(), StandardCharsets.UTF_8)) {
			String[] vField = vLine.trim().split("\\|", -1);
			switch (vField[0]) {
				case "sensor":
					vSensors.append("<sensor><name>" + escape(vField[1]) + "</name><value>" + escape(vField[2]) + "</value><status>" + vField[3].trim() + "</status></sensor>");
					break;
				case "powerunit":
					if (vUnitID != null) {
						vPower.append("</plugList></powerUnit>");
					}
					vUnitID = vField[1].trim();
					vPower.append("<powerUnit id=\"" + vUnitID + "\"><name>" + escape(vField[2]) + "</name><plugList>");
					break;
				case "plug":
					Integer vOverride = mOverrides.get(vUnitID + "/" + vField[1].trim());
					vPower.append("<plug id=\"" + vField[1].trim() + "\"><name>" + escape(vField[2]) + "</name><status>" + (vOverride != null ? vOverride.toString() : vField[3].trim()) + "</status></plug>");
					break;
			}
		}
		if (vUnitID != null) {
			vPower.append("</plugList></powerUnit>");
		}
		return "<Monitor><sensorList>" + vSensors + "</sensorList><powerList>" + vPower + "</powerList></Monitor>";
	}

	private static String answer(int pStatus, String pSID, int pResult, String pMonitor) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<xmlResponse><login><status>" + pStatus + "</status>" +
			   (pSID != null ? "<sid>" + pSID + "</sid>" : "") + "</login><result>" + pResult + "</result>" + pMonitor + "</xmlResponse>\n";
	}

	private static String escape(String pText) {
		return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.out.println("Usage: EthernetModuleStandIn port password datafile");
			return;
		}
		new EthernetModuleStandIn(Integer.parseInt(args[0]), args[1], new File(args[2]));
		System.out.println("Ethernet module stand-in on 127.0.0.1:" + args[0] + ", data from " + args[2]);
	}
}
