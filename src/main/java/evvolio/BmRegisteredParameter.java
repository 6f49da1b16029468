package evvolio;

/**
 * Keeps the registered controls by key.
 */
public interface BmRegisteredParameter {

    public void registerParameter(BmRegistrableControl control, String key);

    public BmRegistrableControl getRegisteredParameter(String key);
}
