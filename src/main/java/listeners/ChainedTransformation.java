/*
 * String transformation that runs the input through each listed transformation in list order, each
 * receiving the previous output.
 */
package listeners;

import java.util.List;

public class ChainedTransformation extends CompositeListener implements StringTransformation {
    public ChainedTransformation(List list) {
        super(list);
    }

    @Override
    public String transform(String str) {
        // An empty list returns the input unchanged; with two steps the result is
        // second(first(str)).
        for (StringTransformation stringTransformation : (List<StringTransformation>) this.listeners) {
            str = stringTransformation.transform(str);
        }
        return str;
    }
}
