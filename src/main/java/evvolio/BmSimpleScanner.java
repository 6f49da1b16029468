package evvolio;

/*
 * The class BmSimpleScanner is uni-oriented scanner
 */

public class BmSimpleScanner {

    private StringBuffer sB;

    public BmSimpleScanner(StringBuffer sB) {
	this.sB = sB;
    }


    private int delta = 0;


    /**
     * A missing string gives sB.length(), so min() over two searches picks whichever comes first,
     * and a missing one never wins.
     */
    public int scanIndexOf(String str) {
	int p = sB.indexOf(str);
	if (p == -1)
	    p = sB.length();
	return p;
    }

    /**
     * Unlike scanIndexOf, returns -1 when str is absent.
     */
    public int scanLastIndexOf(String str) {
	return sB.lastIndexOf(str);
    }

    public int scanIndexOf(String str1, String str2) {
	return Math.min(scanIndexOf(str1),scanIndexOf(str2));
    }

    public int scanLastIndexOf(String str1, String str2) {
	return Math.max(scanLastIndexOf(str1),scanLastIndexOf(str2));
    }

    public int scanIndexOf(String str, int fromIndex) {
	int p = sB.indexOf(str, fromIndex);
	if (p == -1)
	    p = sB.length();
	return p;
    }

    public int scanIndexOf(String str1, String str2, int fromIndex) {
	return Math.min(scanIndexOf(str1, fromIndex),scanIndexOf(str2, fromIndex));
    }







    /**
     * Removes and returns the prefix through str, and delta grows by the removed length. Example:
     * "ab;cd" with ";" returns "ab;" and leaves "cd", adding 3 to delta. Without str the whole
     * buffer is the prefix.
     */
    public String chopAfter(String str) {
	int p = scanIndexOf(str);
	String head = sB.substring(0,Math.min(p+str.length(),sB.length()));
	sB = sB.delete(0,p+str.length());
	delta += p+str.length();
	return head;
    }


    /**
     * Like chopAfter, but the separator is dropped from the returned head.
     */
    public String chopBy(String str) {
	int p = scanIndexOf(str);
	String head = sB.substring(0,p);
	sB = sB.delete(0,p+str.length());
	delta += p+str.length();
	return head;
    }

    /**
     * Cuts the tail from the last match onward; delta is unchanged because the front stays.
     * Without a match the whole buffer is the tail.
     */
    public String chopByLast(String str) {
	int p = Math.max(scanLastIndexOf(str),0);
	String tail = sB.substring(p);
	sB = sB.delete(p,sB.length());
	return tail;
    }

    public String chopBy(String str1, String str2) {
	int p = scanIndexOf(str1, str2);
	String head = sB.substring(0,p);
	// If both separators start at the same place, str1 is removed.
	if (p == scanIndexOf(str1)) {
	    sB = sB.delete(0,p+str1.length());
	    delta += p+str1.length();
	} else {
	    sB = sB.delete(0,p+str2.length());
	    delta += p+str2.length();
	}
	return head;
    }

    public String chopByLast(String str1, String str2) {
	int p = Math.max(scanLastIndexOf(str1,str2),0);
	String tail = sB.substring(p);
	sB = sB.delete(p,sB.length());
	return tail;
    }





   /**
    * Total number of characters cut from the front so far.
    */
   public int getDelta() {
       return delta;
   }
}
