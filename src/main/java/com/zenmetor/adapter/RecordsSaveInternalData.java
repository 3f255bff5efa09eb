/*
 * Mutable holder for a title, an integer id and a checked flag.
 */
package com.zenmetor.adapter;

public class RecordsSaveInternalData {
	public String mRecordSaveInternalTitle;
	public int mRecordSaveInternalID;
	public boolean mRecordSaveInternalIsChecked;
}
