package net.zalvovan.m.billing.raven.helper;

import java.util.Comparator;

/**
 * Orders version strings field by field, number first, then suffix. Extra trailing fields of zero
 * with no suffix are ignored, so "1.0.0" equals "1". Non-String arguments throw
 * ClassCastException.
 */
public class VersionComprator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {

        String versionA = (String) o1;
        String versionB = (String) o2;

        VersionTokenizer tokenizerA, tokenizerB;
        int  numberA,        numberB;
        String suffixA,      suffixB;

        tokenizerA = new VersionTokenizer(versionA);
        tokenizerB = new VersionTokenizer(versionB);

        while (tokenizerA.MoveNext())
        {
            if (!tokenizerB.MoveNext())
            {
                do
                {
                    numberA = tokenizerA.getNumber();
                    suffixA = tokenizerA.getSuffix();

                    if (numberA != 0 || suffixA.length() != 0)
                    {
                        // A is longer than B and has a non-zero
                        // or non-empty field.  A is therefore
                        // greater.
                        return 1;
                    }
                }
                while (tokenizerA.MoveNext());

                // All the extra fields in A contained zeros, so
                // they are equal.
                return 0;
            }

            numberA = tokenizerA.getNumber();
            suffixA = tokenizerA.getSuffix();
            numberB = tokenizerB.getNumber();
            suffixB = tokenizerB.getSuffix();

            if (numberA < numberB)
            {
                return -1;
            }
            if (numberA > numberB)
            {
                return 1;
            }

            // With equal numbers, an empty suffix ranks above any suffix. Two suffixes compare by
            // String.compareTo, so "1.1.0b" is greater than "1.1.0a".
            boolean sufEmptyA = suffixA.length() == 0;
            boolean sufEmptyB = suffixB.length() == 0;
            if (sufEmptyA && sufEmptyB)
            {
                continue;
            }
            if (sufEmptyA)
            {
                // 1.1.0 > 1.1.0a
                return 1;
            }
            if (sufEmptyB)
            {
                // 1.1.0a < 1.1.0
                return -1;
            }

            // Returns compareTo's raw difference, not just -1 or 1, so callers should test only
            // the sign.
            int suffixCompare = suffixA.compareTo(suffixB);
            if (suffixCompare != 0)
            {
                return suffixCompare;
            }

            // otherwise the version parts and suffix are identical
        }

        if (tokenizerB.MoveNext())
        {
            do
            {
                numberB = tokenizerB.getNumber();
                suffixB = tokenizerB.getSuffix();

                if (numberB != 0 || suffixB.length() != 0)
                {
                    // B is longer than A and has a non-zero
                    // or non-empty field.  B is therefore
                    // greater.
                    return -1;
                }
            }
            while (tokenizerB.MoveNext());

            // All the extra fields in B contained zeros, so
            // they are equal.
            return 0;
        }

        // The two versions are identical.
        return 0;

    }

    /**
     * This overloads rather than overrides Object.equals, so Comparator's equals(Object) keeps its
     * inherited behaviour.
     */
    public boolean equals(Object o1, Object o2) {
        return compare(o1,o2) == 0;
    }

}
