/*
 * Finds the output location that holds TextNormalizer and turns each ".class" file path under it
 * into a class name. It then forces static initialization of each class. The test fails with a
 * list of every name that could not be found, could not be linked or had an initializer that
 * threw.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Every class of the build initializes, with its hidden string table left empty. */
class ClassLoadingTest {

    @Test
    void everyClassInitializes() throws IOException, URISyntaxException {
        Path root = Paths.get(TextNormalizer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> failed;
        try (Stream<Path> files = Files.walk(root)) {
            failed = files.map(p -> root.relativize(p).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.'))
                    .filter(name -> !initializes(name))
                    .collect(Collectors.toList());
        }
        // Comparing against an empty list makes a failure print every failing name at once.
        assertEquals(List.of(), failed);
    }

    private static boolean initializes(String name) {
        try {
            // Passing true runs static initializers. An initializer that throws surfaces as
            // ExceptionInInitializerError, a LinkageError, and is caught below.
            Class.forName(name, true, ClassLoadingTest.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
