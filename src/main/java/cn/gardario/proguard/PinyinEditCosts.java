/*
 * Edit-cost model for strings that mix pinyin codes from PinyinEncoder with plain characters. Each
 * cost depends on whether a character lies in the encoder's code range, and fuzzy initial or final
 * pairs are priced separately.
 */
package cn.gardario.proguard;

public class PinyinEditCosts extends EditCostModel
{
	private final double pairCost;
	private final double letterCost;
	private final double letterDeleteCost;
	private final double symbolCost;

	public PinyinEditCosts(double pairCost, double letterCost, double letterDeleteCost, double symbolCost) {
		this.pairCost = pairCost;
		this.letterCost = letterCost;
		this.letterDeleteCost = letterDeleteCost;
		this.symbolCost = symbolCost;
	}

	@Override
	public double substituteCost(char corpusChar, char queryChar) {
		double cost;
		// Two plain characters cost symbolCost. Two codes cost pairCost when the encoder lists
		// them as a fuzzy pair, for example the codes for an and ang, and letterCost otherwise.
		if ((!PinyinEncoder.isPinyinCode(corpusChar)) && (!PinyinEncoder.isPinyinCode(queryChar)))
			cost = this.symbolCost;
		else if ((PinyinEncoder.isPinyinCode(corpusChar)) && (PinyinEncoder.isPinyinCode(queryChar))) {
			if (PinyinEncoder.isFuzzyPair(corpusChar, queryChar))
				cost = this.pairCost;
			else
				cost = this.letterCost;
		}
		else {
			// a pinyin code never stands in for a plain character
			cost = Double.NEGATIVE_INFINITY;
		}
		return cost;
	}

	@Override
	public double deleteCost(char corpusChar) {
		// Dropping a corpus code costs letterCost; dropping a plain character costs
		// letterDeleteCost.
		return (PinyinEncoder.isPinyinCode(corpusChar)) ? this.letterCost : this.letterDeleteCost;
	}

	@Override
	public double insertCost(char queryChar) {
		// Extra query characters are free.
		return 0.0D;
	}

	@Override
	public double matchCost(char queryChar) {
		return (PinyinEncoder.isPinyinCode(queryChar)) ? this.letterCost : this.symbolCost;
	}
}
