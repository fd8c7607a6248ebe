package au.quateno.sos_mobile;

import dart.DartConsole;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test helper: starts the program through the Dart console and runs script lines, returning what it printed. */
final class Console {
    final DartConsole console = new DartConsole();

    Console() throws Exception {
        capture(() -> console.start());
    }

    /** Runs the lines as a console script; returns the printed lines. */
    List<String> run(String... lines) throws Exception {
        return capture(() -> console.runScript(new BufferedReader(new StringReader(String.join("\n", lines)))));
    }

    interface Step {
        void run() throws Exception;
    }

    private static List<String> capture(Step step) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            step.run();
        } finally {
            System.setOut(old);
        }
        String text = bytes.toString(StandardCharsets.UTF_8);
        old.print(text);
        return new ArrayList<>(Arrays.asList(text.split("\n")));
    }
}
