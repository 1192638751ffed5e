package com.lanrara.nswallet;

/**
 * Enum to represent discount deals.
 */
enum MarketingStage {

	/**
	 * NO_MARKETING means no discount deal applies.
	 */
	NO_MARKETING,

	FEBRUARY23_MARCH8_DAYS,

	USING_MORE_6_MONTHS,

	USING_MORE_2_4_MONTHS

}
