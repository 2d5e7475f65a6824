/*
 * Supplies one shared Executor that runs each task later on the Swing event thread through
 * invokeLater, and Recipe.executeOnUIThread uses it.
 */
package com.ur.lang.react;

import io.reactivex.Scheduler;

import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

class Schedulers {
    private static final Executor SWING_EXECUTOR = new SwingExecutor();

    static Executor ui() {
        return SWING_EXECUTOR;
    }

    static class SwingExecutor implements Executor {
        @Override
        public void execute(Runnable command) {
            SwingUtilities.invokeLater(command);
        }
    }

    private static class SchedulerExecutor implements Executor {
        private final Scheduler scheduler;

        public SchedulerExecutor(Scheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public void execute(Runnable command) {
            // Each call creates a new worker and schedules just this one task on it.
            scheduler.createWorker().schedule(command);
        }
    }
}
