/*
 * Constructing it calls jbInit, which does nothing, and discards any exception it throws; the
 * class keeps no state.
 */
package evvolio;

public class BmConfiguration {
    public BmConfiguration() {
	try {
	    jbInit();
	}
	catch (Exception ex) {
	}
    }
/******************************************************************************/
    private void jbInit() throws Exception {
    }
/******************************************************************************/
}
