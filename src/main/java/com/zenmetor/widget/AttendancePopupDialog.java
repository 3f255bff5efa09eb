/*
 * The class body is empty, with no fields or methods.
 */
package com.zenmetor.widget;

public class AttendancePopupDialog {
}
