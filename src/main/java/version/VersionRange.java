/*
 * Parses interval strings such as "[1.0-2.0)" into optional lower and upper Version bounds with
 * inclusive or exclusive ends, and tests whether a version lies inside. A null bound means that
 * side is not checked, and a range with both bounds null accepts every version. The static
 * isAboveLower and isBelowUpper helpers each pick the inclusive or strict comparison for one side.
 */
package version;

import android.text.TextUtils;

import java.util.Objects;

public class VersionRange
{
    public VersionRange(Version lower,Version upper,boolean lowerInclusive,boolean upperInclusive)
    {
        this.lower = lower;
        this.upper = upper;
        this.lowerInclusive = lowerInclusive;
        this.upperInclusive = upperInclusive;
    }

    static boolean isAboveLower(Version lower,Version version,boolean lowerInclusive)
    {
        return (lowerInclusive&&version.isAtLeast(lower))||(!lowerInclusive&&version.isGreaterThan(lower));
    }

    static boolean isBelowUpper(Version upper,Version version,boolean upperInclusive)
    {
        return (upperInclusive&&version.isAtMost(upper))||(!upperInclusive&&version.isLessThan(upper));
    }

    public static VersionRange parse(String range)
    {
        if(TextUtils.isEmpty(range)) return null;

        try
        {
            boolean lowerInclusive = false;
            // A leading [ or no bracket makes the lower end inclusive, while ( makes it exclusive;
            // the bracket is stripped before the numbers are parsed.
            if(range.startsWith("["))
            {
                lowerInclusive = true;
                range = range.substring(1);
            }
            else if(range.startsWith("("))
            {
                lowerInclusive = false;
                range = range.substring(1);
            }
            else
            {
                lowerInclusive = true;
            }
            boolean upperInclusive = false;
            // Same rule for the upper end with ] and ): a missing bracket means inclusive.
            if(range.endsWith("]"))
            {
                upperInclusive = true;
                range = range.substring(0,range.length()-1);
            }
            else if(range.endsWith(")"))
            {
                upperInclusive = false;
                range = range.substring(0,range.length()-1);
            }
            else
            {
                upperInclusive = true;
            }

            // Example: "[1.0-2.0)" reaches here as "1.0-2.0" and splits into lower 1.0.0 inclusive
            // and upper 2.0.0 exclusive; parts after the second are ignored.
            String[] bounds = range.split("-");
            // A single part is an exact version: "1.5" matches only 1.5.0, while "(1.5)" excludes
            // both ends and matches nothing. split drops a trailing empty part, so "1.0-" also
            // lands here as exactly 1.0.0.
            if(bounds.length<2)
            {
                Version version = Version.parse(range);
                if(version!=null)
                {
                    return new VersionRange(version,version,lowerInclusive,upperInclusive);
                }
                else
                {
                    return null;
                }
            }

            // An unparsable or empty bound becomes null and leaves that side open, so "-2.0"
            // yields only an upper bound of 2.0.0.
            Version lower = Version.parse(bounds[0]);
            Version upper = Version.parse(bounds[1]);
            return new VersionRange(lower,upper,lowerInclusive,upperInclusive);
        }catch (Throwable th)
        {
            return null;
        }
    }

    /**
     * A null version throws as soon as a non-null bound is checked.
     */
    public boolean contains(Version version)
    {
        if(lower!=null&&upper!=null
           &&isAboveLower(lower,version,lowerInclusive)
           &&isBelowUpper(upper,version,upperInclusive)) return true;

        if(lower!=null&&upper==null&&isAboveLower(lower,version,lowerInclusive)) return true;

        if(lower==null&&upper!=null&&isBelowUpper(upper,version,upperInclusive)) return true;

        if(lower==null&&upper==null) return true;

        return false;
    }

    private final Version lower;
    private final Version upper;
    private final boolean lowerInclusive;
    private final boolean upperInclusive;

    @Override
    public boolean equals(Object o)
    {
        if(this==o) return true;
        if(o==null || getClass()!=o.getClass()) return false;
        VersionRange that = (VersionRange) o;
        // Bounds compare by value through Version.equals, with two null bounds counting as equal.
        return lowerInclusive==that.lowerInclusive&&upperInclusive==that.upperInclusive&&Objects.equals(lower,that.lower)&&Objects.equals(upper,that.upper);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(lower,upper,lowerInclusive,upperInclusive);
    }
}
