/*
 * A thread that is already a daemon when created, so it does not keep the JVM alive.
 */
package za.co.quanovex.aquatronica.helpers;

public class DaemonThread extends Thread {

	public DaemonThread() {
		super();
		setDaemon(true);
	}
}
