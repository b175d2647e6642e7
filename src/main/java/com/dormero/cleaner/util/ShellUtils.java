/*
 * Runs shell commands in a child sh or su process on a one-thread executor, with each run bounded
 * to 3000 ms. The task writes every non-null command line to the shell's stdin and then exit.
 * Depending on the flags, it drains stdout and then stderr into strings and waits for the exit
 * code; in its finally block it closes the streams and destroys the process. The started process
 * is shared with the calling thread through a one-element array, so a timeout can destroy it. A
 * timeout or other failure returns -1 with errorMsg "error".
 */
package com.dormero.cleaner.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ShellUtils {

    /**
     * result is 0 when stdout produced any line, otherwise the exit code when it was waited for,
     * otherwise -1. Both messages are null when output was not collected.
     */
    public static class CommandResult {
        /**
         * 结果 0 为成功
         */
        public int result;
        /**
         * 成功信息
         */
        public String successMsg;
        /**
         * 错误信息
         */
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static CommandResult execCommand(String command, boolean isRoot,
            boolean waitFor) {
        // This single-command overload always collects output.
        return execCommand(new String[]{command}, isRoot, true, waitFor);
    }

    public static CommandResult execCommand(final String[] commands, final boolean isRoot,
            final boolean isNeedResultMsg, final boolean waitFor) {
        // A fresh pool is created for each call and shut down in the finally block below.
        ExecutorService exec = Executors.newFixedThreadPool(1);
        // An array is used because the anonymous Callable can capture only effectively final
        // locals. The worker thread writes it, and the caller thread reads it after a timeout.
        final Process[] started = new Process[1];
        Callable<CommandResult> call = new Callable<CommandResult>() {
            @Override
            public CommandResult call() throws Exception {
                int result = -1;
                if (commands == null || commands.length == 0) {
                    // A null or empty command list returns -1 without starting any process.
                    return new CommandResult(result, null, null);
                }

                Process process = null;
                BufferedReader successResult = null;
                BufferedReader errorResult = null;
                StringBuilder successMsg = null;
                StringBuilder errorMsg = null;

                DataOutputStream os = null;
                try {
                    process = Runtime.getRuntime()
                            .exec(isRoot ? "su" : "sh");
                    started[0] = process;
                    os = new DataOutputStream(process.getOutputStream());
                    for (String command : commands) {
                        if (command == null) {
                            continue;
                        }
                        os.write(command.getBytes());
                        os.writeBytes("\n");
                        os.flush();
                    }
                    // exit ends the shell after the commands, so stdout reaches end of stream and
                    // the read loops below finish.
                    os.writeBytes("exit\n");
                    os.flush();
                    if (isNeedResultMsg) {
                        successMsg = new StringBuilder();
                        errorMsg = new StringBuilder();
                        successResult = new BufferedReader(
                                new InputStreamReader(process.getInputStream()));
                        errorResult = new BufferedReader(
                                new InputStreamReader(process.getErrorStream()));
                        String s;
                        // stdout is read to its end before stderr. Stdout lines are joined with
                        // '\n', while stderr lines are concatenated with no separator.
                        while ((s = successResult.readLine()) != null) {
                            successMsg.append(s)
                                    .append('\n');
                            result = 0;// 只要有非空的成功消息，设置为成功执行的标识值为0
                        }
                        while ((s = errorResult.readLine()) != null) {
                            errorMsg.append(s);
                        }
                    }
                    if (waitFor) {
                        // Waited for after the output is read, so a command with more output than
                        // the pipe holds is not left blocked writing it. Without waitFor, result
                        // stays -1 unless stdout has output.
                        int exitValue = process.waitFor();
                        // Output on stdout takes precedence over the exit code, so a command that
                        // prints a line and exits with 1 still reports 0.
                        if (result != 0) {
                            result = exitValue;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (successResult != null) {
                            successResult.close();
                        }
                        if (errorResult != null) {
                            errorResult.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (process != null) {
                        process.destroy();
                    }
                }
                return new CommandResult(result,
                        successMsg == null ? null : successMsg.toString(),
                        errorMsg == null ? null : errorMsg.toString());
            }
        };
        try {
            Future<CommandResult> future = exec.submit(call);
            // Blocks for at most 3000 ms. After a timeout the task keeps running until its process
            // is destroyed in the catch below.
            CommandResult result = future.get(3000, TimeUnit.MILLISECONDS);
            System.out.println("任务成功返回:" + result);
            return result;
        } catch (TimeoutException ex) {
            System.out.println("处理超时啦....");
            ex.printStackTrace();
            // Ends the shell, so the timed-out task stops reading or waiting and finishes.
            if (started[0] != null) {
                started[0].destroy();
            }
        } catch (Exception e) {
            System.out.println("处理失败.");
            e.printStackTrace();
        } finally {
            // shutdown does not interrupt a running task; it only stops the pool thread once that
            // task ends.
            exec.shutdown();
        }
        // Reached only after a timeout or another failure, never after a completed run.
        return new CommandResult(-1, null, "error");
    }

}
