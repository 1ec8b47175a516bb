/*
 * Declares one method, a, mapping an r_2 input to a w_2 result.
 */
package p9;

import d9.r_2;

public interface z_2 {
    public w_2 a(r_2 input);
}
