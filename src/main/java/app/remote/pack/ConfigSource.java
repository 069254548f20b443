package app.remote.pack;

import java.io.InputStream;

/**
 * The files of one remote package, by their path inside it.
 */
public interface ConfigSource
{
    InputStream open(String path);

    byte[] readBytes(String path);
}
