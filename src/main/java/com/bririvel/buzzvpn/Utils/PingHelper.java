/*
 * Measures how long each server in a list takes to answer. It starts one background task per
 * server, writes each result into that Post's serverPing and reports it through the listener.
 * pingServers blocks its caller on a latch until every task has counted down, so unless it is
 * interrupted, all results are written when it returns.
 */
package com.bririvel.buzzvpn.Utils;

import android.os.AsyncTask;

import com.bririvel.buzzvpn.Models.Post;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PingHelper {

    public static void pingServers(List<Post> serverList, PingResultListener listener) {
        // The latch starts at the list size; an empty list gives a count of 0, so await returns at
        // once.
        CountDownLatch countDownLatch = new CountDownLatch(serverList.size());

        for (Post server : serverList) {
            // The pool executor runs the pings side by side, so the wait is about one ping's
            // timeout (3 s) rather than the sum of them all.
            new PingAsyncTask(server, listener, countDownLatch).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        try {
            // Wait for all the ping operations to complete
            countDownLatch.await();
        } catch (InterruptedException e) {
            // On interrupt the stack trace is printed and the method returns, possibly while pings
            // are still running.
            e.printStackTrace();
        }
    }

    private static class PingAsyncTask extends AsyncTask<Void, Void, Void> {
        private final Post server;
        private final PingResultListener listener;
        private final CountDownLatch countDownLatch;

        public PingAsyncTask(Post server, PingResultListener listener, CountDownLatch countDownLatch) {
            this.server = server;
            this.listener = listener;
            this.countDownLatch = countDownLatch;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Timing starts before getByName, so any host-name lookup counts toward the result
                // along with the probe.
                long startTime = System.currentTimeMillis();
                boolean reachable = InetAddress.getByName(server.getServerIP()).isReachable(3000);
                long endTime = System.currentTimeMillis();

                if (reachable) {
                    // Example: a start of 1000 ms and an end of 1042 ms store "42".
                    long pingTime = endTime - startTime;
                    server.setServerPing(""+pingTime);
                    listener.onPingResult(server, server.getServerPing());
                } else {
                    // "999" marks both an unreachable host and a failed lookup or probe, as the
                    // catch below also shows.
                    server.setServerPing("999");
                    listener.onPingResult(server, server.getServerPing());
                }
            } catch (IOException e) {
                e.printStackTrace();
                server.setServerPing("999");
                listener.onPingResult(server, server.getServerPing());
            } finally {
                // Sits in finally so the latch drops even if the listener throws; otherwise
                // pingServers would wait forever.
                countDownLatch.countDown();
            }

            return null;
        }
    }

    /**
     * Called on pool threads, possibly several at once, and never on the main thread.
     */
    public interface PingResultListener {
        void onPingResult(Post server, String pingResult);
    }
}
