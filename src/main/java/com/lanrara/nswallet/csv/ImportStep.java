/*
 * Wizard screens, in the order advance moves through them.
 */
package com.lanrara.nswallet.csv;

enum ImportStep
{
	RULES,FILE,CHECK
}
