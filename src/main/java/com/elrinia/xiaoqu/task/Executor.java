/*
 * Contract for a unit of work that returns a TaskResult when executed.
 */
package com.elrinia.xiaoqu.task;

public interface Executor {

    public TaskResult execute();

}
