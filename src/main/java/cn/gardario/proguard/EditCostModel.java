/*
 * Lets a search plug in its own per-character edit costs, with one abstract method for each edit
 * operation.
 */
package cn.gardario.proguard;

/**
 * Costs of the edit operations that turn a corpus string into a query string. The costs are
 * zero or negative: a PinyinSearcher counts their negation as distance, and identical characters
 * cost nothing.
 */
public abstract class EditCostModel {

	public abstract double substituteCost(char corpusChar, char queryChar);

	public abstract double deleteCost(char corpusChar);

	public abstract double insertCost(char queryChar);

	public abstract double matchCost(char queryChar);
}
