/*
 * Carries the grade name and class name of one taught class.
 */
package com.zenmetor.adapter;

public class TeachClassData {

	public String teachGradeName;
	public String teachClassName;
}
