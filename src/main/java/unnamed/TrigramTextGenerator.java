package unnamed;

import java.security.InvalidParameterException;

public final class TrigramTextGenerator
{
    TrigramTable table = new TrigramTable();

    /**
     * <p>Generate a string of up to outSize lowercase letters, each picked from the trigram
     * table by one byte of the data.<br /><br />
     * The first 3 characters are a trigram picked by the first byte.
     * </p>
     *
     * @param size Array of data to be converted to string
     * @param outSize Maximum length of the string
     * @return The generated string
     */
    public final String generate(byte[] size, int outSize)
    {
        // size also needs at least one byte, since size[0] is read even when outSize is 0.
        if(size.length < outSize)
        {
            throw new InvalidParameterException();
        }

        StringBuilder sb = new StringBuilder(outSize);

        long total = table.total;
        // The byte scales the roll across all counts. A byte of 0 picks the first trigram with a
        // nonzero count, and 128 lands at about 50.2% of total.
        long roll = (long)((size[0] & 255) / 255.0 * total);
        long counted = 0;
        for(int a = 0; a < 26; ++a)
        {
            for(int b = 0; b < 26; ++b)
            {
                for(int c = 0; c < 26; ++c)
                {
                    counted += table.getCount(a, b, c);
                    if(counted > roll)
                    {
                        sb.append(Character.toChars(a + 'a'));
                        sb.append(Character.toChars(b + 'a'));
                        sb.append(Character.toChars(c + 'a'));

                        a = b = c = 26; // Force the rest to stop
                    }
                }
            }
        }

        for(int i = 3; i < outSize; ++i)
        {
            int buffLen = sb.length();
            int idx1 = i - 2;
            // Each next letter depends on the two letters before it. A position beyond the text
            // built so far falls back to 0, the letter a.
            int idx = idx1 < buffLen ? (int)sb.charAt(idx1) - 'a' : 0;
            int idx2 = i - 1;
            int idx12 = idx2 < buffLen ? (int)sb.charAt(idx2) - 'a' : 0;

            long sublen = 0;
            for(int k = 0; k < 26; ++k)
            {
                sublen += table.getCount(idx, idx12, k);
            }

            // No trigram continues this pair, so the text ends early.
            if(sublen == 0)
            {
                break;
            }

            // Letter i is picked by byte i - 1, so bytes 2 to outSize - 2 drive the letters after
            // the first three.
            roll = (long)((size[idx2] & 255) / 255.0 * sublen);

            counted = 0;
            for(int k = 0; k < 26; ++k)
            {
                counted += table.getCount(idx, idx12, k);
                if(counted > roll)
                {
                    sb.append(Character.toChars(k + 'a'));
                    k = 26;
                }
            }
        }

        return sb.toString();
    }
}
