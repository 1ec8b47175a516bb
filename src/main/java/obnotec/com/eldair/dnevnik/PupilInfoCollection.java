/*
 * Concrete, empty PupilInfoListBase that reflection in createFromJSON can instantiate.
 */
package obnotec.com.eldair.dnevnik;

public class PupilInfoCollection extends PupilInfoListBase {

}
