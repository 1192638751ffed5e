/*
 * One selectable field type with its label, icon name, description, code and read-only flag,
 * ordered by label case-sensitively.
 */
package com.lanrara.nswallet;

public final class FieldTypeItem implements Comparable {
	String label;
	String iconName;
	boolean readOnly;
	String description;
	String fieldCode;
	public final int compareTo(Object other) {
		FieldTypeItem otherField = (FieldTypeItem) other;
		return label.compareTo(otherField.label);
	}
}
