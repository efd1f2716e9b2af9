package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence check stays in force: configuration data without a signature never verifies the edition. */
class LicenceTest {

    @Test
    void unsignedConfigurationLeavesTheEditionUnverified(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("app.properties"), "features=*\nbasic=*\nadvanced=*\n");
        ConfigReader.load(dir.toString());
        Edition.setVerified(true);
        assertFalse(Edition.isVerified());
        assertTrue(Edition.isUnverified());
    }
}
