package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The configuration data: plain settings are read; licence and feature grants stay refused without signed data. */
class ConfigReaderTest {

    @Test
    void settingsAreReadButUnsignedGrantsAreRefused(@TempDir Path dir) throws Exception {
        Files.writeString(dir.resolve("app.properties"),
                "debug=2\nname=site\nfeatures=*\nbasic=*\nadvanced=*\n");
        ConfigReader.load(dir.toString());
        assertTrue(ConfigReader.isLoaded());
        assertEquals(2, ConfigReader.getInt("debug", 0));
        assertTrue(ConfigReader.isEnabled(1));
        assertEquals("site", ConfigReader.getConfigName());
        assertFalse(ConfigReader.canVerify());
        assertFalse(ConfigReader.allowsAll());
        assertFalse(ConfigReader.allows("export"));
        assertFalse(ConfigReader.isBasicAvailable(DeviceInfo.current()));
        assertFalse(ConfigReader.hasSecondaryFlag(DeviceInfo.current()));
    }
}
