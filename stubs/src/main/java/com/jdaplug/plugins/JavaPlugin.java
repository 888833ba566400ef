/*
 * Stand-in for the JDAPlug bot host's plugin base class (see README.md).
 */
package com.jdaplug.plugins;

import com.jdaplug.configmanager.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

public abstract class JavaPlugin {
    private String name;

    protected abstract void onEnable();

    protected abstract void onDisable();

    /** Host side: creates the main class that plugin.yml names, gives it its name and enables it. */
    public static JavaPlugin load() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(JavaPlugin.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.name = (String) description.get("name");
        plugin.onEnable();
        return plugin;
    }

    /** Host side: the plugin's stop. */
    public void disable() {
        onDisable();
    }

    /** plugins/<name>, created when missing. */
    public File getDataFolder() {
        File folder = new File("plugins", name);
        folder.mkdirs();
        return folder;
    }

    /** That file in the data folder, copied the first time from the plugin's resource of the same name. */
    public FileConfiguration getConfig(String file) {
        File config = new File(getDataFolder(), file);
        if (!config.exists()) {
            try (InputStream resource = getClass().getResourceAsStream("/" + file)) {
                Files.copy(resource, config.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new FileConfiguration(config);
    }
}
