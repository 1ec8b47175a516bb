package na;

/**
 * The input buffer a metadata decoder is given along with its bytes.
 */
public class b_2 {
}
