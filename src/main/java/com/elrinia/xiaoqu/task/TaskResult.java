package com.elrinia.xiaoqu.task;

/**
 * What an Executor gives back.
 */
public class TaskResult {
}
