/*
 * Contract for outputs that keep a switchable BmOutputMode and report an error position.
 */
package evvolio;

public interface BmOutputWithMode {

    public BmOutputMode getOutputMode();

    public int getErrorPos();

    public void setOutputMode(BmOutputMode outputMode);

}
