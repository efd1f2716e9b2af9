package app.ui;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

/**
 * Reads back what {@link EncryptedFile#openOutput} wrote: the decrypted bytes of an
 * {@link EncryptedStreamReader} hold one zip entry, whose content this stream delivers.
 */
public class DecryptingInputStream extends FilterInputStream {

    public DecryptingInputStream(EncryptedStreamReader reader) throws IOException {
        super(new ZipInputStream(reader));
        ((ZipInputStream) in).getNextEntry();
    }
}
