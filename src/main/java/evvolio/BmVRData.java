/*
 * Holds the counts and strings gathered for variables, relations and weights, together with an
 * error code. It also offers checks of a single relation against the BmPatterns expressions.
 */
package evvolio;

/* 
   This is the object of analyzing varsPanel and relsPanel data.
*/

class BmVRData {

private int errorCode = 0;
int nVars = 0;
int nLVars = 0;
int nRVars = 0;
int nAllVars = 0;
int nWeights = 0;
String varS = new String("");
String leftVarS = new String("");
String rightVarS = new String("");
String allVarS = new String("");
String relS = new String("");
String modRelS = new String("");
String allRelS = new String("");
String weightS = new String("");
String allWeightS = new String("");
String homogVar = new String("");

BmPatterns bmPatterns = new BmPatterns();

BmVRData() {
}

public BmVRData(int errorCode) {
    this.errorCode = errorCode;
}

public int getErrorCode() {
    return errorCode;
}

/**
 * Returns the code it replaces.
 */
public int setErrorCode(int errorCode) {
    int oldErrorCode = this.errorCode;
    this.errorCode = errorCode;
    return oldErrorCode;
}


/**
 * Null and blank-only strings count as empty.
 */
public boolean isEmpty(String relation) {
    if (relation == null || relation.trim().equals("") )
	return true;
    else
	return false;
}



/**
 * Each check rejects empty text first and then needs the whole string, not just a part, to match
 * its pattern.
 */
public boolean isLinearPolynomial(String relation) {
    if (isEmpty(relation)) return false;
    return bmPatterns.linearPolynomialPattern.matcher(relation).matches();
}

public boolean isZPLinearPolynomial(String relation) {
    if (isEmpty(relation)) return false;
    return bmPatterns.linearZPPolynomialPattern.matcher(relation).matches();
}

public boolean isPolynomial(String relation) {
    if (isEmpty(relation)) return false;
    return bmPatterns.polynomialPattern.matcher(relation).matches();
}

public boolean isZPPolynomial(String relation) {
    if (isEmpty(relation)) return false;
    return bmPatterns.polynomialZPPattern.matcher(relation).matches();
}

}
