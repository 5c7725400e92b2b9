package com.lannefen.xyh.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The README's start command: one page, its calls read from standard input. Android runs under
 * Robolectric, so the page runs as that runner's one test; the log goes to standard error.
 */
@RunWith(HostRunner.class)
public class ExampleHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(ExampleHost.class, "page"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void page() throws Exception {
        ShadowLog.stream = System.err;
        new Host(System.out).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }
}
