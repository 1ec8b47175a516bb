/*
 * Abstract file cache whose subclasses map a weekday and lesson name to a string.
 */
package obnotec.com.eldair.dnevnik.ru;

import obnotec.com.eldair.FileCache;
import obnotec.com.eldair.WeekDay;

public abstract class ValueResolver extends FileCache {

    public abstract String resolve(WeekDay date, String lesson);

}
