/*
 * Works out which mix-and-match promotions apply to a set of promo lines and how many units each
 * one grants. calculate groups the lines by promotion through PromosMap and sends each group to a
 * counting strategy chosen by the promo type of its first line. Types 0, 1 and 2 are counted
 * directly. The combined types 21/22 and 31/32/33 are split into sub-groups, each counted on its
 * own, then cut to the smallest iteration count. The counting methods share the promoResult,
 * productsUsed, buyingCounter and split-list fields, so one calculation must finish before the
 * next begins.
 */
package icg.android.database.models.mixAndMatch;

import icg.tpv.entities.mixAndMatch.OfferReport;
import icg.tpv.entities.mixAndMatch.OffertReportInstance;
import icg.tpv.entities.mixAndMatch.ProductsUsed;
import icg.tpv.entities.mixAndMatch.PromoLine;
import icg.tpv.entities.mixAndMatch.PromoLines;
import icg.tpv.entities.mixAndMatch.PromoResult;
import icg.tpv.entities.mixAndMatch.PromoResultLine;
import icg.tpv.entities.mixAndMatch.PromosMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PromotionsCalculator {
	
	/**
	 * Replaced on every calculate call, so it only describes the latest calculation; it is null
	 * until calculate has run once.
	 */
	private OfferReport offerReport;
	/**
	 * Returns one PromoResult for each promotion that completed at least one iteration; promotions
	 * that matched nothing are left out rather than returned as null entries.
	 */
	public List<PromoResult> calculate(List<PromoLine> promoLines){
		
		PromosMap promosMap;
		PromoResult promoResult;
		List<PromoResult> promoResults;
	
		promosMap = new PromosMap(); //split the offers to apply into sets of promos
		promosMap.addPromotions(promoLines);
		
		// A fresh report is needed so that offer instances from an earlier call do not build up in
		// it.
		offerReport = new OfferReport();
				
		promoResults = new ArrayList<PromoResult>(); //makes calculation for each promo
		for(PromoLines linesForPromo: promosMap.values()){
			promoResult = calculatePromotion(linesForPromo);          
			if(promoResult != null){
				promoResult.groupByProduct();
				promoResults.add(promoResult);
			}
		}
		
		return promoResults;
	}
	
	
	/**
	 * Gives the report filled in by the most recent calculate call.
	 */
	public OfferReport getOfferReport() {
	
		return offerReport;
	}


	//-------------------------------------------------------------------------------------------------------
	// Sections to apply a promotion
	//-------------------------------------------------------------------------------------------------------
	
	private PromoResult calculatePromotion(PromoLines promoLines){
		PromoResult promoResult = null;
		
		// An empty group yields null, which calculate then skips.
		if (promoLines.size() > 0) {
			
			// The promotion's id, name, type and units are read from the first line only, so every
			// line in a group is expected to carry the same header values.
			int promoId = promoLines.get(0).getPromoId();
			String promoName = promoLines.get(0).getPromoName();
			int promoType = promoLines.get(0).getPromoType();
			int buyingUnits = promoLines.get(0).getBuyingUnits();
			int GOTUnits = promoLines.get(0).getGOTUnits();
			
			// A type matching none of the branches below leaves promoResult null, so that
			// promotion is skipped.
			if(promoType == 0){
				promoResult = calculatePromoEqualProducts(promoLines, promoId, promoName, buyingUnits, GOTUnits);
			}
			else if(promoType == 1){
				promoResult = calculatePromoDifferentProducts(promoLines, promoId, promoName, buyingUnits, GOTUnits);
			}
			else if(promoType == 2){
				promoResult = calculatePromoEqualOrDifferentProducts(promoLines, promoId, promoName, buyingUnits, GOTUnits);
			}
			else if( (promoType == 21) || (promoType == 22) ){
				
				// Fills the promoLines21 and promoLines22 fields; the sub-lists hold references to
				// the same PromoLine objects.
				splitPromoLinesIn21Or22(promoLines);
				// Both sides of the combination need at least one line; otherwise the whole
				// promotion yields null.
				if( (promoLines21.size() > 0) && (promoLines22.size() > 0) ){
					PromoResult promoResult21;
					PromoResult promoResult22;
					
					// Each sub-group takes its own buying and GOT units from its first line, which
					// replaces the values read from the mixed group.
					buyingUnits = promoLines21.get(0).getBuyingUnits();
					GOTUnits = promoLines21.get(0).getGOTUnits();
					promoResult21 = calculatePromoEqualOrDifferentProducts(promoLines21, promoId, promoName, buyingUnits, GOTUnits);
			
					buyingUnits = promoLines22.get(0).getBuyingUnits();
					GOTUnits = promoLines22.get(0).getGOTUnits();
					promoResult22 = calculatePromoEqualOrDifferentProducts(promoLines22, promoId, promoName, buyingUnits, GOTUnits);
					
					promoResult = combineResult_2122(promoResult21, promoResult22);
				}
			}
			else if( (promoType == 31) || (promoType == 32) || (promoType == 33) ){
				
				// Same pattern as the 21/22 branch, but all three sub-groups must be non-empty.
				splitPromoLinesIn31Or32Or33(promoLines);
				if( (promoLines31.size() > 0) && (promoLines32.size() > 0) && (promoLines33.size() > 0) ){
					PromoResult promoResult31;
					PromoResult promoResult32;
					PromoResult promoResult33;
					
					buyingUnits = promoLines31.get(0).getBuyingUnits();
					GOTUnits = promoLines31.get(0).getGOTUnits();
					promoResult31 = calculatePromoEqualOrDifferentProducts(promoLines31, promoId, promoName, buyingUnits, GOTUnits);
			
					buyingUnits = promoLines32.get(0).getBuyingUnits();
					GOTUnits = promoLines32.get(0).getGOTUnits();
					promoResult32 = calculatePromoEqualOrDifferentProducts(promoLines32, promoId, promoName, buyingUnits, GOTUnits);
			
					buyingUnits = promoLines33.get(0).getBuyingUnits();
					GOTUnits = promoLines33.get(0).getGOTUnits();
					promoResult33 = calculatePromoEqualOrDifferentProducts(promoLines33, promoId, promoName, buyingUnits, GOTUnits);
					
					promoResult = combineResult_313233(promoResult31, promoResult32, promoResult33);
				}
			}
		}
		
		return promoResult;
	}
	

	//-------------------------------------------------------------------------------------------------------
	// Section for promotions adding EQUAL products.
	//-------------------------------------------------------------------------------------------------------
	
	
	private PromoResult promoResult = new PromoResult();
	/**
	 * Collects the units gathered toward the iteration in progress; it is cleared whenever an
	 * iteration completes or a new calculation starts.
	 */
	private ProductsUsed productsUsed = new ProductsUsed();
	/**
	 * Counts the units gathered so far toward buyingUnits in the iteration in progress.
	 */
	private int buyingCounter = 0;
	
	
	/**
	 * Handles each line on its own, without mixing products. For a line of 7 units with buy 3 and
	 * GOT 1, 7 / 3 = 2, so 6 units are recorded as used and the result line grants 2 * 1 = 2
	 * units.
	 */
	private PromoResult calculatePromoEqualProducts(PromoLines promoLines, int promoId, String promoName, int buyingUnits, int GOTUnits){
		promoResult = new PromoResult();
		promoResult.promoId = promoId;
		promoResult.promoName = promoName;
		
		//for example, one of 2 or 3 free.
		if(GOTUnits > buyingUnits)
			GOTUnits = buyingUnits;
		
		OffertReportInstance offerReportInstance;
		
		for(PromoLine promoLine: promoLines){
			
			int numberOfIterations = promoLine.getLineUnits() / buyingUnits;
			// A line with fewer units than buyingUnits, or a GOTUnits of zero, adds nothing.
			if(numberOfIterations > 0 && GOTUnits > 0){

				// Incremented once per qualifying line rather than once per purchase block, so the
				// iteration number tells lines apart and the block count goes into units instead.
				promoResult.iterationCount++;
				
				productsUsed.clear();
				productsUsed.addUnitsOfProduct(promoLine, numberOfIterations * buyingUnits);
				offerReportInstance = offerReport.addOfferInstance(promoId, promoName, productsUsed, promoResult.iterationCount);
				
				PromoResultLine resultLine = new PromoResultLine();
				resultLine.iteration = promoResult.iterationCount;
				resultLine.productSizeId = promoLine.getProductSizeId();
				resultLine.productName = promoLine.getProductName();
				resultLine.units = numberOfIterations * GOTUnits;
				resultLine.defaultPrice = promoLine.getDefaultPrice();
				resultLine.priceToApply = promoLine.getPromoPrice();
				
				// A non-zero promo price wins and the discount is set to zero; a null or zero
				// price falls back to the line's promo discount.
				if((resultLine.priceToApply == null) || (resultLine.priceToApply.compareTo(BigDecimal.ZERO) == 0))
					resultLine.discountToApply = promoLine.getPromoDiscount();
				else
					resultLine.discountToApply = BigDecimal.ZERO;
				
				promoResult.promoLines.add(resultLine);
				offerReportInstance.addTargetLine(resultLine);
			}
		}
		
		// Null means no line qualified, which lets calculate drop the promotion.
		if(promoResult.iterationCount > 0)
			return promoResult;
		else
			return null;
	}
	
	//-------------------------------------------------------------------------------------------------------
	// Section for promotions adding DIFFERENT products (calculation may depend upon the order of products).
	//-------------------------------------------------------------------------------------------------------
	
	private PromoResult calculatePromoDifferentProducts(PromoLines promoLines, int promoId, String promoName, int buyingUnits, int GOTUnits){
		// Builds each iteration by taking one unit from each line in list order, so the result
		// depends on how the lines are ordered.
		promoResult = new PromoResult();
		promoResult.promoId = promoId;
		promoResult.promoName = promoName;
		
		if(GOTUnits > buyingUnits)
			GOTUnits = buyingUnits;
		
		buyingCounter = 0;
		productsUsed.clear();
		boolean discountApplied = false;
		
		// Resets the working counter on the shared PromoLine objects, so any unit consumption left
		// on them by earlier runs is discarded.
		for(PromoLine promoLine: promoLines)
			promoLine.setUnitsNotUsed(promoLine.getLineUnits());
		
		// Each call adds at most one iteration; the loop stops at the first call that cannot
		// finish one.
		do{
			discountApplied = applyPromoDifferentProducts(promoId, promoName, promoLines, buyingUnits, GOTUnits);
		}while(discountApplied);
		
		if(promoResult.iterationCount > 0)
			return promoResult;
		else
			return null;
	}

	
	/**
	 * Scans the lines from the first one, taking one unit from each line that has units left,
	 * until buyingUnits units are gathered. With buy 2 and lines A, B and C of 3 units each, three
	 * calls pair A with B; on the fourth call A and B are empty, only one unit of C is taken and
	 * the scan ends, so C grants nothing.
	 */
	private boolean applyPromoDifferentProducts(int promoId, String promoName, PromoLines promoLines, int buyingUnits, int GOTUnits){
		
		OffertReportInstance offerReportInstance;
		List<PromoResultLine> promoResultLines;
		
		for(PromoLine promoLine: promoLines){
			if(promoLine.getUnitsNotUsed() > 0){
				buyingCounter += 1;
				promoLine.setUnitsNotUsed(promoLine.getUnitsNotUsed() - 1);
				
				productsUsed.addUnitsOfProduct(promoLine, 1);
				
				// A full purchase block is recorded both in the result and in the offer report
				// under the same iteration number.
				if(buyingCounter == buyingUnits){
					promoResult.iterationCount++;
					offerReportInstance = offerReport.addOfferInstance(promoId, promoName, productsUsed, promoResult.iterationCount);
					// The granted units for this iteration are worked out from the collected
					// products and GOTUnits.
					promoResultLines = productsUsed.getPromoLinesFromProductsUsed(GOTUnits, promoResult.iterationCount);
					promoResult.promoLines.addAll(promoResultLines);
					offerReportInstance.addTargetLines(promoResultLines);
					
					//----------------------------------------
					// Reset the products used
					//----------------------------------------
					buyingCounter = 0;
					productsUsed.clear();
					// Returning here means the next call restarts the scan at the first line.
					return true;
				}
			}
		}
		
		// The pass ended short of buyingUnits; units taken in this pass stay subtracted, and the
		// caller's loop stops.
		return false;
	}
	
	//-------------------------------------------------------------------------------------------------------
	// Section for promotions adding EQUAL or DIFFERENT products one from the other
	//-------------------------------------------------------------------------------------------------------
	
	private PromoResult calculatePromoEqualOrDifferentProducts(PromoLines promoLines, int promoId, String promoName, int buyingUnits, int GOTUnits){
		// Same driver as the different-products case, but each iteration may take several units
		// from the same line.
		promoResult = new PromoResult();
		promoResult.promoId = promoId;
		promoResult.promoName = promoName;
		
		if(GOTUnits > buyingUnits)
			GOTUnits = buyingUnits;
		
		buyingCounter = 0;
		productsUsed.clear();
		boolean discountApplied = false;
		
		for(PromoLine promoLine: promoLines)
			promoLine.setUnitsNotUsed(promoLine.getLineUnits());
		
		do{
			discountApplied = applyPromoEqualOrDifferentProducts(promoId, promoName, promoLines, buyingUnits, GOTUnits);
		}while(discountApplied);
		
		if(promoResult.iterationCount > 0)
			return promoResult;
		else
			return null;
	}
	
	
	/**
	 * Takes from each line as many units as the iteration still needs. With buy 3 and lines A = 5
	 * and B = 4, the first call takes 3 from A, the second takes 2 from A and 1 from B, the third
	 * takes 3 from B, and the fourth finds nothing left and returns false.
	 */
	private boolean applyPromoEqualOrDifferentProducts(int promoId, String promoName, PromoLines promoLines, int buyingUnits, int GOTUnits){
		
		OffertReportInstance offerReportInstance;
		List<PromoResultLine> promoResultLines;
		
		for(PromoLine promoLine: promoLines){
			
			if(promoLine.getUnitsNotUsed() > 0){
				// The units still missing from the block are capped by what the line has left, so
				// buyingCounter never goes past buyingUnits.
				int howMany = buyingUnits - buyingCounter;
				if(promoLine.getUnitsNotUsed() < howMany)
					howMany = promoLine.getUnitsNotUsed();
				
				buyingCounter += howMany;
				promoLine.setUnitsNotUsed(promoLine.getUnitsNotUsed() - howMany);
				
				productsUsed.addUnitsOfProduct(promoLine, howMany);
				
				if(buyingCounter == buyingUnits){
					promoResult.iterationCount++;
					offerReportInstance = offerReport.addOfferInstance(promoId, promoName, productsUsed, promoResult.iterationCount);
					promoResultLines = productsUsed.getPromoLinesFromProductsUsed(GOTUnits, promoResult.iterationCount);
					promoResult.promoLines.addAll(promoResultLines);
					offerReportInstance.addTargetLines(promoResultLines);
					//----------------------------------------
					// Reset the products used
					//----------------------------------------
					buyingCounter = 0;
					productsUsed.clear();
					return true;
				}
			}
		}
		
		return false;
	}
	
	//-------------------------------------------------------------------------------------------------------
	// Sections to process combined promotions of type 21 or 22.
	//-------------------------------------------------------------------------------------------------------
	
	private PromoLines promoLines21;
	private PromoLines promoLines22;
	
	/**
	 * Lines of any other type are ignored; the two lists are kept as fields and cleared on reuse.
	 */
	private void splitPromoLinesIn21Or22(List<PromoLine> promoLines) {
		
		if(promoLines21 == null)
			promoLines21 = new PromoLines();
		else
			promoLines21.clear();
		
		if(promoLines22 == null)
			promoLines22 = new PromoLines();
		else
			promoLines22.clear();
		
		for(PromoLine promoLine: promoLines){
			if(promoLine.getPromoType() == 21){
				promoLines21.add(promoLine);
			}
			else if(promoLine.getPromoType() == 22){
				promoLines22.add(promoLine);
			}
		}
	}
	
	
	/**
	 * Pairs the two sub-results. The combined count is the smaller of the two iteration counts,
	 * and any line from a later iteration is dropped. For example, 21 with 3 iterations and 22
	 * with 2 gives 2, so 21's iteration-3 lines are left out.
	 */
	private PromoResult combineResult_2122(PromoResult promoResult21, PromoResult promoResult22) {
		
		PromoResult promoResult;
		
		if(promoResult21 == null || promoResult22 == null)
			return null;
		else{
			promoResult = new PromoResult();
			promoResult.promoId = promoResult21.promoId;
			promoResult.promoName = promoResult21.promoName;
			promoResult.iterationCount = Math.min(promoResult21.iterationCount, promoResult22.iterationCount);
			// The offer report is told the final count so it can fit its instances to the combined
			// offer.
			offerReport.mergeCombinedOffer(promoResult.promoId, promoResult.promoName, promoResult.iterationCount);
			
			for(PromoResultLine promoResultLine: promoResult21.promoLines){
				if(promoResultLine.iteration <= promoResult.iterationCount){
					promoResult.promoLines.add(promoResultLine);
				}
			}
			for(PromoResultLine promoResultLine: promoResult22.promoLines){
				if(promoResultLine.iteration <= promoResult.iterationCount){
					promoResult.promoLines.add(promoResultLine);
				}
			}
			
			if(promoResult.iterationCount > 0)
				return promoResult;
			else
				return null;
		}
	}

	//-------------------------------------------------------------------------------------------------------
	// Sections to process combined promotions of type 31 or 32 or 33.
	//-------------------------------------------------------------------------------------------------------
	
	private PromoLines promoLines31;
	private PromoLines promoLines32;
	private PromoLines promoLines33;
	
	/**
	 * Same split as for 21/22, across three fields.
	 */
	private void splitPromoLinesIn31Or32Or33(List<PromoLine> promoLines){
		
		if(promoLines31 == null)
			promoLines31 = new PromoLines();
		else
			promoLines31.clear();
		
		if(promoLines32 == null)
			promoLines32 = new PromoLines();
		else
			promoLines32.clear();
		
		if(promoLines33 == null)
			promoLines33 = new PromoLines();
		else
			promoLines33.clear();
		
		for(PromoLine promoLine: promoLines){
			if(promoLine.getPromoType() == 31){
				promoLines31.add(promoLine);
			}
			else if(promoLine.getPromoType() == 32){
				promoLines32.add(promoLine);
			}
			else if(promoLine.getPromoType() == 33){
				promoLines33.add(promoLine);
			}
		}
	}
	
	/**
	 * Same rule as the two-way combine: a null on any side yields null, and lines are kept only up
	 * to the smallest of the three iteration counts.
	 */
	private PromoResult combineResult_313233(PromoResult promoResult31, PromoResult promoResult32, PromoResult promoResult33){
		
		PromoResult promoResult;
		
		if(promoResult31 == null || promoResult32 == null || promoResult33 == null)
			return null;
		else{
			promoResult = new PromoResult();
			promoResult.promoId = promoResult31.promoId;
			promoResult.promoName = promoResult31.promoName;
			promoResult.iterationCount = Math.min(promoResult33.iterationCount, Math.min(promoResult31.iterationCount, promoResult32.iterationCount));
			offerReport.mergeCombinedOffer(promoResult.promoId, promoResult.promoName, promoResult.iterationCount);
			
			for(PromoResultLine promoResultLine: promoResult31.promoLines){
				if(promoResultLine.iteration <= promoResult.iterationCount){
					promoResult.promoLines.add(promoResultLine);
				}
			}
			for(PromoResultLine promoResultLine: promoResult32.promoLines){
				if(promoResultLine.iteration <= promoResult.iterationCount){
					promoResult.promoLines.add(promoResultLine);
				}
			}
			for(PromoResultLine promoResultLine: promoResult33.promoLines){
				if(promoResultLine.iteration <= promoResult.iterationCount){
					promoResult.promoLines.add(promoResultLine);
				}
			}
			
			if(promoResult.iterationCount > 0)
				return promoResult;
			else
				return null;
		}
	}
	
}
