package com.obbetra.toolbox.pdf;

/**
 * The NameConflictResolution enumeration specifies the resolution to use when adding a name into an existing name 
 * tree which contains a name with the same name.
 */
public enum NameConflictResolution 
{
	/**
	 * If a merge is applied, the actual name is replaced with the name that should be added.
	 */
	MERGE (1),

	/**
	 * If a rename is applied, the resolution logic is applied to the name that should be added.  
	 * Either the name itself or a sub-name is appended by a running number, so (if not already) it is unique within the destination.
	 * 
	 * If a named destination with the name 'Link6' should be added into the destination document which already contains 'Link6',
	 * the new destination name is renamed to 'Link6-0'.
	 * If 'Link6-0' already exists, 'Link6-1' is created and so on.
	 */
	RENAME (2);
	
	/**
	 * Native code value of this constant; MERGE is 1 and RENAME is 2.
	 */
	private int value;
	
	NameConflictResolution(int value) {
		this.value = value;
	}

	/**
	 * For internal use only, users should not call this function directly
	 */
	public static NameConflictResolution fromValue(int value) {
		// Converts native values back; any value other than 1 or 2 throws
		// IllegalArgumentException.
		switch (value) {
		case 1: return MERGE;
		case 2: return RENAME; 
		}
		
		throw new IllegalArgumentException("Unknown value for NameConflictResolution: " + value);
	}
	
	/**
	 * For internal use only, users should not call this function directly
	 */
	public int getValue() {
		return value;
	}
}
