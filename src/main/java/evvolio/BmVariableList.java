/*
 * Keeps an output mode, ALGEBRAIC until set, and an error position of -1; length is the length of
 * whatever toString returns.
 */
package evvolio;

/**
 * The class <code>BmVariableList</code> is class presenting the list of variables
*/

public class BmVariableList implements BmOutputWithMode{
 private int errorPos = -1;
 public int getErrorPos(){
  return errorPos; 
 }

 private BmOutputMode outputMode = BmOutputMode.ALGEBRAIC;
 public BmOutputMode getOutputMode() {
  return outputMode;
 }
 public void setOutputMode(BmOutputMode outputMode) {
  this.outputMode = outputMode;
 }
  public String toString() {
   return null;
  }
  public int length() { return toString().length(); }
}
