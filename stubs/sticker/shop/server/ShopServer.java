// Stand-in for the sticker shop's server, which can't be had here: it offers two packs of
// placeholder stickers (packs/<id>/, one solid shape each) and hands over a pack's files.
package sticker.shop.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

public class ShopServer {
    private static final String[] FILES = {"1.png", "2.png"};

    /** The ids of the packs on offer. */
    public static List<String> getPackIds() {
        return Arrays.asList("circles", "triangles");
    }

    /** Writes the files of the pack into folder. */
    public static void download(String packId, File folder) {
        folder.mkdirs();
        for (String name : FILES) {
            try (InputStream in = ShopServer.class.getResourceAsStream("packs/" + packId + "/" + name)) {
                Files.copy(in, new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
