/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package obnotec.com.eldair;

public abstract class BaseHandler {
}
