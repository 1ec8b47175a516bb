/*
 * Immutable three-part version number parsed from dotted strings and ordered by major, then minor,
 * then patch. Equality, hashing, ordering and toString all use the same three ints.
 */
package version;

import android.text.TextUtils;

import java.util.Objects;

public class Version implements Comparable
{
    private final int major;
    private final int minor;
    private final int patch;

    public Version(int major,int minor,int patch)
    {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public static Version parse(String version)
    {
        // Null or empty input yields null rather than a version.
        if(TextUtils.isEmpty(version)) return null;

        try
        {
            // split drops trailing empty strings, so input made only of dots, such as "..", gives
            // zero chunks and null.
            String[] chunks = version.split("\\.");
            if(chunks.length==0) return null;

            int major = 0;
            int minor = 0;
            int patch = 0;

            for(int i = 0;i<chunks.length;i++)
            {
                switch(i)
                {
                    case 0:
                        major = Integer.parseInt(chunks[0]);
                        break;
                    case 1:
                        minor = Integer.parseInt(chunks[1]);
                        break;
                    case 2:
                        patch = Integer.parseInt(chunks[2]);
                        break;
                    default:
                        patch *= 100;
                        patch += Integer.parseInt(chunks[i]);
                        break;
                }
            }

            return new Version(major,minor,patch);
        }catch (Throwable th)
        {
            // Any non-numeric or out-of-int-range part makes parseInt throw, which ends here as
            // null.
            return null;
        }
    }

    /**
     * Compares field by field and returns at the first difference; a null argument throws
     * NullPointerException.
     */
    public int compareVersions(Version another)
    {
        int res = Integer.compare(major,another.major);
        if(res!=0) return res;

        res = Integer.compare(minor,another.minor);
        if(res!=0) return res;

        return Integer.compare(patch,another.patch);
    }

    public boolean isGreaterThan(Version another)
    {
        return compareVersions(another)>0;
    }

    public boolean isAtLeast(Version another)
    {
        return compareVersions(another)>=0;
    }

    @Override
    public int compareTo(Object o)
    {
        // The cast means comparing with a non-Version throws ClassCastException.
        return compareVersions((Version) o);
    }

    public boolean isLessThan(Version another)
    {
        return compareVersions(another)<0;
    }

    public boolean isAtMost(Version another)
    {
        return compareVersions(another)<=0;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this==o) return true;
        if(o==null || getClass()!=o.getClass()) return false;
        Version version = (Version) o;
        return major==version.major&&minor==version.minor&&patch==version.patch;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(major,minor,patch);
    }

    @Override
    public String toString()
    {
        return major+"."+minor+"."+patch;
    }
}
