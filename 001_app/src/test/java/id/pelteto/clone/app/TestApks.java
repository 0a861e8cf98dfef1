package id.pelteto.clone.app;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Small real APKs for the tests, made with aapt. */
public class TestApks {
    /** The APK of the manifest (and of any further aapt arguments, e.g. "-S", res) written to apk. */
    public static File build(String manifestXml, File apk, String... aaptArgs) throws Exception {
        File manifest = new File(Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml");
        FileUtils.writeStringToFile(manifest, manifestXml, StandardCharsets.UTF_8);
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()));
        command.addAll(Arrays.asList(aaptArgs));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        return apk;
    }
}
