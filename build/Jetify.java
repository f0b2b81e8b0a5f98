// Build step (run by build/android.sh): rewrites AARs built on the old support library to androidx
// with Jetifier, in place, as an Android build does. Usage: java -cp JETIFIER_CLASSPATH build/Jetify.java AAR...
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, false, null);
        for (String name : args) {
            File aar = new File(name);
            File jetified = new File(aar.getParentFile(), "jetified");
            jetified.mkdirs();
            File out = new File(jetified, aar.getName());
            processor.transform2(Collections.singleton(new FileMapping(aar, out)), true, false);
            Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
