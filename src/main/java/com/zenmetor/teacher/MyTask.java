/*
 * Single-method callback; implementers put the work to run in doAction.
 */
package com.zenmetor.teacher;

interface MyTask {
	
	/**
	 * 任务执行体
	 */
	void doAction();
}
