package app.json2;

/**
 * Marks a value that JsonUtils.putStringable writes as a plain string; it declares no members.
 */
public interface JsonStringable {
}
