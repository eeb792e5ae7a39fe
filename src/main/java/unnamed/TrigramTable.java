package unnamed;

/**
 * Counts for every three-letter sequence from a to z, 26 x 26 x 26 = 17576 cells. The total is
 * their sum, taken only after both fills.
 */
final class TrigramTable
{
    short counts[][][] = null;
    long total = 0;

    TrigramTable()
    {
        counts = new short[26][26][26];

        // Fill the counts table
        FirstTrigramCounts.fill(this);
        SecondTrigramCounts.fill(this);

        for(int a = 0; a < 26; ++a)
        {
            for(int b = 0; b < 26; ++b)
            {
                for(int c = 0; c < 26; ++c)
                {
                    total += counts[a][b][c];
                }
            }
        }
    }

    final long getCount(int a, int b, int c)
    {
        return counts[a][b][c];
    }

    final void setCount(int a, int b, int c, short val)
    {
        counts[a][b][c] = val;
    }
}
