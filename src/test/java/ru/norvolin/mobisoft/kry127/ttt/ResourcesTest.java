/*
 * Checks the generated R constants against an APK that the aapt tool builds from the main manifest
 * and res directory, and checks that the build is a debug one. A helper runs aapt as a subprocess.
 * The id test packages the APK, dumps its resource table, and compares the ids parsed from the
 * dump with those read reflectively from R's nested classes.
 */
package ru.norvolin.mobisoft.kry127.ttt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ResourcesTest {
    private static final String APK = "target/res.apk";

    /**
     * Puts "aapt" before the arguments and merges stderr into stdout. A nonzero exit fails the
     * test with the whole output as its message.
     */
    private static String aapt(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "aapt";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    /** aapt links src/main's manifest and res/, and the package resolves each of R's ids, and no other. */
    @Test
    public void eachIdOfRNamesTheResourceWithThatId() throws Exception {
        aapt("package", "-f", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", APK);
        Map<Integer, String> linked = new TreeMap<>();
        // A line like "spec resource 0x7f020000 pkg:drawable/icon:" maps 2130837504 to
        // "drawable/icon".
        Matcher spec = Pattern.compile("spec resource 0x(\\p{XDigit}{8}) "
                + Pattern.quote(R.class.getPackage().getName()) + ":(\\S+):")
                .matcher(aapt("dump", "resources", APK));
        while (spec.find()) {
            linked.put(Integer.parseUnsignedInt(spec.group(1), 16), spec.group(2));
        }
        Map<Integer, String> declared = new TreeMap<>();
        // Both maps are keyed by int id, so they are equal only if the same ids carry the same
        // type/name strings.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                declared.put(field.getInt(null), type.getSimpleName() + "/" + field.getName());
            }
        }
        assertEquals(declared, linked);
    }

    @Test
    public void buildConfigTellsADebugBuild() {
        assertTrue(BuildConfig.DEBUG);
    }
}
