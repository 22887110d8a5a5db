/*
 * Runs a standalone timing demo outside Spring. main builds an instance and calls demoTest, which
 * starts two tasks on a two-thread pool and blocks until the second one finishes. The first task
 * only sleeps in an endless loop. The second sleeps 10 s per pass for 999 passes and then returns
 * 0.
 */
package org.galrenex.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.galrenex.jsonrpc.JsonRpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GDControlDemo {
    private static final Logger log = LoggerFactory.getLogger(GDControlDemo.class);

    private SSRemoteInterface gd = new SSRemoteInterfaceImpl();
    public static void main(String[] args) {
        log.info("GDControlDemo version: v1.0.0");
        GDControlDemo gdControlDemo = new GDControlDemo();
        gdControlDemo.demoTest();
        // Logged only after demoTest returns, which takes about 999 × 10 s = 9990 s because
        // future_2.get blocks until then.
        log.info("GDServer Start");

    }

    public void demoTest(){
        ExecutorService executorService = Executors.newFixedThreadPool(2);
        executorService.submit(() -> {
            while(true) {

                delay_ms(2000);
                delay_ms(2000);

            }
        });
        Future<Integer> future_2 =executorService.submit(()-> {
            int i = 0;
            while(true){
                i++;
                // i becomes 1000 on the 1000th pass and breaks before sleeping, so only passes 1
                // to 999 each sleep 2 × 5000 ms.
                if(i >= 1000) {
                    break;
                }
                try {
                    delay_ms(5000);
                    delay_ms(5000);
                }catch (JsonRpcException e){
                    log.error("startShaking: {}", e.getMessage());
                }
            }
            return 0;
        });

        try {
            // Blocks the caller until the counting task returns; an interruption or a failure
            // inside the task lands in the catch below and is printed.
            Integer result_2 = future_2.get();
            System.out.println("Callable 任务的返回结果: " + result_2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        executorService.shutdown();
    }

    /**
     * Sleeps for the given number of milliseconds. An interrupt is rethrown unchecked, which ends
     * a submitted task and reaches its Future as an ExecutionException.
     */
    void delay_ms(int duration){
        try {
            TimeUnit.MILLISECONDS.sleep(duration);
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
    }
}
