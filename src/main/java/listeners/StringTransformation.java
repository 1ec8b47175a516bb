/*
 * Listener that can also map one string to another.
 */
package listeners;

public interface StringTransformation extends Listener {
    String transform(String str);
}
