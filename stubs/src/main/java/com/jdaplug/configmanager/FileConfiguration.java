/*
 * Stand-in for the JDAPlug bot host's YAML configuration (see README.md).
 */
package com.jdaplug.configmanager;

import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            values = new Yaml().load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value at a dotted path into the nested YAML, such as "Messages.Coins.Self.Title"; null when missing. */
    public String getString(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null ? null : String.valueOf(value);
    }
}
