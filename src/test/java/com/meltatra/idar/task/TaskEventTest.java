/*
 * Runs a small AbstractTask subclass and records the TaskEvents that its listeners receive.
 * recorder stores the kind of each event in received and the event's task in sources, so both
 * lists grow in step and the tests can check the order of events and their source. JUnit creates a
 * new instance for each test method, which gives every test empty lists. Before each test,
 * commandLineContext sets TaskManagerFactory's context indicator to 1.
 */
package com.meltatra.idar.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

/**
 * TaskEvents reach a task's listeners through AbstractTask and its event manager, naming the task.
 */
public class TaskEventTest {

    static class SimpleTask extends AbstractTask {
        SimpleTask() {
            setExecutable(true);
        }
        protected int doExecute() {
            // Firing a status change inside doExecute is what puts status:working between started
            // and stopped.
            fireTaskStatusChanged("working");
            return SUCCESS;
        }
        public String getName() {
            return "simple";
        }
        public String getDescription() {
            return "simple task";
        }
    }

    /**
     * received and sources are filled together, so index i of each describes the same event.
     */
    private final List<String> received = new ArrayList<String>();
    private final List<Task> sources = new ArrayList<Task>();

    private final TaskListener recorder = new TaskAdapter() {
        public void taskStarted(TaskEvent event) {
            received.add("started");
            sources.add(event.getTask());
        }
        public void taskStatusChanged(TaskEvent event) {
            received.add("status:" + event.getMessage());
            sources.add(event.getTask());
        }
        public void taskStopped(TaskEvent event) {
            received.add("stopped");
            sources.add(event.getTask());
        }
    };

    @Before
    public void commandLineContext() {
        TaskManagerFactory.setContextIndicator(1);
    }

    @Test
    public void executionDeliversStartedStatusAndStoppedEventsNamingTheTask() {
        SimpleTask task = new SimpleTask();
        task.addTaskListener(recorder);
        // executeAndWait returns the result of doExecute, here SUCCESS.
        assertEquals(AbstractTask.SUCCESS, task.executeAndWait());
        assertEquals(List.of("started", "status:working", "stopped"), received);
        for (Task source : sources)
            assertSame(task, source);
    }

    @Test
    public void enablementChangesAreDeliveredToListeners() {
        SimpleTask task = new SimpleTask();
        final List<String> seen = new ArrayList<String>();
        task.addTaskListener(new TaskAdapter() {
            public void taskDisabled(TaskEvent event) {
                seen.add("disabled");
            }
            public void taskEnabled(TaskEvent event) {
                seen.add("enabled");
            }
        });
        // Turning the task off and then on gives one event each, in that order.
        task.setEnabled(false);
        task.setEnabled(true);
        assertEquals(List.of("disabled", "enabled"), seen);
    }

    @Test(timeout = 10000)
    public void executeWhileRunningDoesNotStartASecondRun() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicInteger runs = new AtomicInteger();
        SimpleTask task = new SimpleTask() {
            // doExecute blocks on the latch, so the first run is still going when execute is
            // called the second time.
            protected int doExecute() {
                runs.incrementAndGet();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    return FAILURE;
                }
                return SUCCESS;
            }
        };
        task.execute();
        // This second call comes while the first run is blocked, so it must not start another
        // doExecute.
        task.execute();
        release.countDown();
        // The runner threads are joined so that the run count is final before it is checked.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("iDAR Task Runner"))
                t.join();
        assertEquals(1, runs.get());
    }

    @Test
    public void removedListenerGetsNoMoreEvents() {
        SimpleTask task = new SimpleTask();
        task.addTaskListener(recorder);
        // Because the listener is removed before the run, it receives none of the three events.
        task.removeTaskListener(recorder);
        task.executeAndWait();
        assertEquals(0, received.size());
    }
}
