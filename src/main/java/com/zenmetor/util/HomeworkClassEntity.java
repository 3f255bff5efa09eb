/*
 * Declares an empty public class that has no fields or methods.
 */
package com.zenmetor.util;

public class HomeworkClassEntity {
}
