// Stand-in for the print engine: the life of a running print task (lets another thread stop it).
package kd.bos.print.core.execute;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A running task: registered when the engine starts it, removed when it ends. Stopping it makes
 * the engine stop before the next bill.
 */
public class ExecuteLife {

    private static final Map<String, ExecuteLife> RUNNING = new ConcurrentHashMap<>();

    private final String taskId;
    private volatile boolean stop;

    private ExecuteLife(String taskId) {
        this.taskId = taskId;
    }

    /**
     * The life of the running task, or null when no such task runs.
     */
    public static ExecuteLife get(String taskId) {
        return taskId == null ? null : RUNNING.get(taskId);
    }

    /**
     * Registers the task as running and returns its life.
     */
    public static ExecuteLife start(String taskId) {
        ExecuteLife life = new ExecuteLife(taskId);
        RUNNING.put(taskId, life);
        return life;
    }

    /**
     * Asks the task to stop.
     */
    public void setStop() {
        stop = true;
    }

    /**
     * Whether the task was asked to stop.
     */
    public boolean isStop() {
        return stop;
    }

    /**
     * Removes the task from the running ones.
     */
    public void end() {
        RUNNING.remove(taskId, this);
    }
}
