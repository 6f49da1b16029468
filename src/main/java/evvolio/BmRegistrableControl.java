package evvolio;

/**
 * A control value that registers itself by key with a BmRegisteredParameter (the control
 * center) and is read and written there as a string.
 */
public interface BmRegistrableControl<T> {

    public void makeKnownBy(BmRegisteredParameter x);

    public String getNameForPropertiesTable();

    public String getValueForPropertiesTable();

    public void setValue(T value);

    public void setValueFromString(String value);
}
