/*
 * A named variable with an output mode and an error position of -1; toString returns the stored
 * name, whatever the mode, and length gives its character count.
 */
package evvolio;

/**
 * The class <code>BmVariable</code> is class of variable
*/

public class BmVariable implements BmOutputWithMode{
 private String name;
 public BmVariable(String textual) {
 }
 private int index = -1;
 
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
   return name;
  }
 public int length() { return toString().length(); }
}
