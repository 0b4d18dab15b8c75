/*
 * STAND-IN for Sun's Java Communications API (javax.comm), which no registry serves.
 * Only the members that this program calls; the serial work is handed on to jssc.
 */
package javax.comm;

public interface CommDriver {
	public void initialize();
}
