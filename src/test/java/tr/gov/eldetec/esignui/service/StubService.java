package tr.gov.eldetec.esignui.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the signing-service stand-in (stubs/SigningServiceStub.java) for a test, with one
 * transaction per given data file extension, and points the client at it.
 */
public class StubService {

    public final List<String> codes = new ArrayList<>();
    public final List<String> agreements = new ArrayList<>();
    public final List<byte[]> data = new ArrayList<>();
    private Process process;

    public static StubService start(String... extensions) throws Exception {
        StubService stub = new StubService();
        Path dir = Files.createDirectories(Paths.get("target/service-test"));
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.add("stubs/SigningServiceStub.java");
        command.add("0");
        for (int i = 0; i < extensions.length; i++) {
            stub.agreements.add("Sözleşme " + i + " <b>& \"koşullar\"</b>");
            stub.data.add(("%veri " + i + " \u0000\u00ff").getBytes(StandardCharsets.ISO_8859_1));
            command.add(Files.write(dir.resolve("a" + i + ".txt"), stub.agreements.get(i).getBytes(StandardCharsets.UTF_8)).toString());
            command.add(Files.write(dir.resolve("d" + i + "." + extensions[i]), stub.data.get(i)).toString());
        }
        stub.process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(stub.process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while (!(line = out.readLine()).startsWith("ready ")) {
            stub.codes.add(line.substring(4, line.indexOf(' ')));
        }
        System.setProperty("esign.service.url", line.substring(6));
        return stub;
    }

    public void stop() {
        process.destroy();
    }
}
