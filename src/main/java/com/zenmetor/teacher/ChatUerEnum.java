/*
 * Three user status values.
 */
package com.zenmetor.teacher;

/**
 * 状态常量
 */
enum ChatUerEnum
{
	ONLINE, OFFLINE, AWAY
}
