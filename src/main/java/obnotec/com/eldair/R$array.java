/*
 * Declares an empty final class with no fields or methods.
 */
package obnotec.com.eldair;

public final class R$array {
}
