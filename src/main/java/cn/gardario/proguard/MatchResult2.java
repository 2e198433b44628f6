/*
 * Holds one matched word and its score, as produced by PinyinMatcher.
 */
package cn.gardario.proguard;

public class MatchResult2
{
    public String name;
    public double score;

    public MatchResult2(String name, double score)
    {
        this.name = name;
        this.score = score;
    }
}
