/*
 * Exporter mode; only EXPORT is ever set or checked.
 */
package com.lanrara.nswallet.csv;

enum ImportMode
{
	IMPORT, EXPORT
}
