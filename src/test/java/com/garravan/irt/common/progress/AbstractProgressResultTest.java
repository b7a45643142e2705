/*
 * Checks CttSynchronizationResult for the progress behaviour the package provides. It covers log
 * lines with an optional date prefix and a listener that receives the result on syncResult. It
 * also covers logging from many threads at once, Java serialization, and a passed time that stops
 * growing at finish. The second test adds how related and finished synchronization request ids
 * decide whether requests are still open.
 */
package com.garravan.irt.common.progress;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.common.dto.synchronization.CttSynchronizationResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class AbstractProgressResultTest {

    @Test
    void progressIsLoggedFromManyThreadsAndSynchronizedToTheListener() throws Exception {
        CttSynchronizationResult result = new CttSynchronizationResult(UUID.randomUUID().toString(), "org-1");
        List<String> synchronizedLogs = new ArrayList<>();
        // The listener stores the joined logs at each call, so the list records both how many
        // syncs happened and what the logs held at the time.
        result.setResultSynchronizationListener(progressResult -> synchronizedLogs.add(String.join("\n", progressResult.getProgressLogs())));

        // logProgress returns the result, so the date flag is set after "plain" is logged. The
        // first line stays bare, and the second gets a timestamp prefix that matches the pattern
        // below.
        result.logProgress("plain").setAddDateToLog(true);
        result.logProgress("dated").syncResult();
        assertThat(result.getProgressLogs().get(0)).isEqualTo("plain");
        assertThat(result.getProgressLogs().get(1)).matches("\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2}:\\d{2}\\.\\d{3} dated");
        // Logging alone does not call the listener; only the one explicit syncResult does.
        assertThat(synchronizedLogs).hasSize(1);
        assertThat(synchronizedLogs.get(0)).endsWith(" dated");

        // 8 threads each log 250 lines, so with the 2 earlier lines the log must hold exactly 2002
        // entries with no null entry.
        ExecutorService executor = Executors.newFixedThreadPool(8);
        List<Future<?>> futures = new ArrayList<>();
        for (int thread = 0; thread < 8; thread++) {
            int threadNo = thread;
            futures.add(executor.submit(() -> {
                for (int i = 0; i < 250; i++) {
                    result.logProgress("thread " + threadNo + " step " + i);
                }
            }));
        }
        for (Future<?> future : futures) {
            // get() waits for every task and rethrows any failure from it before the size check
            // runs.
            future.get();
        }
        executor.shutdown();
        assertThat(result.getProgressLogs()).hasSize(2 + 8 * 250).doesNotContainNull();

        // After a Java serialization round trip the copy keeps the request id and all logs but has
        // no listener. A syncResult on the copy therefore leaves the captured list at one entry.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(result);
        }
        CttSynchronizationResult copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (CttSynchronizationResult) in.readObject();
        }
        assertThat(copy.getRequestId()).isEqualTo(result.getRequestId());
        assertThat(copy.getProgressLogs()).hasSize(2 + 8 * 250);
        assertThat(copy.getResultSynchronizationListener()).isNull();
        copy.logProgress("after copy").syncResult();
        assertThat(synchronizedLogs).hasSize(1);
    }

    @Test
    void durationFreezesAtFinishAndSynchronizationRequestsAreCounted() throws Exception {
        CttSynchronizationResult result = new CttSynchronizationResult(UUID.randomUUID().toString(), "org-1");
        // Before finish, getTimePassed keeps counting from the start, so after a 20 ms sleep it is
        // at least 20.
        Thread.sleep(20);
        assertThat(result.getTimePassed()).isGreaterThanOrEqualTo(20);
        // finish sets the end time, the duration becomes end minus start, and getTimePassed stops
        // growing, as the second sleep shows.
        result.finish();
        assertThat(result.isFinished()).isTrue();
        assertThat(result.getDuration()).isEqualTo(result.getEndTime().getTime() - result.getStartTime().getTime());
        long frozen = result.getTimePassed();
        Thread.sleep(20);
        assertThat(result.getTimePassed()).isEqualTo(frozen);

        // With no related ids nothing is open. With sync-1 and sync-2 related and only sync-1
        // finished, requests are open. Adding sync-2 closes them, and adding it a second time
        // still gives false.
        assertThat(result.hasUnfinishedSynchronizationRequests()).isFalse();
        result.getRelatedSynchronizationRequests().add("sync-1");
        result.getRelatedSynchronizationRequests().add("sync-2");
        result.getFinishedSynchronizationRequests().add("sync-1");
        assertThat(result.hasUnfinishedSynchronizationRequests()).isTrue();
        result.getFinishedSynchronizationRequests().add("sync-2");
        result.getFinishedSynchronizationRequests().add("sync-2");
        assertThat(result.hasUnfinishedSynchronizationRequests()).isFalse();
    }
}
