/*
 * Holds a variable and its power and prints them in one of three output modes, ALGEBRAIC until
 * changed.
 */
package evvolio;

/**
 * The class <code>BmTerm</code> presents a variable
 * raised to some power.
*/

public class BmTerm implements BmOutputWithMode{

  private BmOutputMode outputMode = BmOutputMode.ALGEBRAIC;
  public BmTerm(String textual) {
  }
  public BmOutputMode getOutputMode() { return outputMode; }
  public int getErrorPos(){
    return -1;
  }
  public void setOutputMode(BmOutputMode outputMode) {
   this.outputMode = outputMode;
  }

  private BmVariable variable;
  private int power; 
  
  /**
   * The power is written only above 1: x with power 3 prints as x^3 in ALGEBRAIC, x3 in MACAULEY
   * and x^{3} in LATEX.
   */
  public String toString() {
   StringBuffer textualBuffer = new StringBuffer(variable.toString());
   if (power > 1) {
    switch(outputMode){
     case ALGEBRAIC: { textualBuffer.append("^").append(power); break; }
     case MACAULEY: { textualBuffer.append(power); break; }
     case LATEX : { textualBuffer.append("^{").append(power).append("}"); break; }
    }
   }
   return textualBuffer.toString();
  }
}
