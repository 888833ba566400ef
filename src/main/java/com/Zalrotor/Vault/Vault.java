/*
 * Plugin entry point. On enable it stores itself and the loaded config.yml in static fields, opens
 * the SQLite connection, creates the Vault balance table if it is missing, then registers the
 * three coin commands.
 */
package com.Zalrotor.Vault;

import com.Zalrotor.Vault.commands.Coins;
import com.Zalrotor.Vault.commands.CoinsAdd;
import com.Zalrotor.Vault.commands.CoinsRemove;
import com.Zalrotor.Vault.db.SQLiteConn;
import com.jdaplug.JDAPlug;
import com.jdaplug.configmanager.FileConfiguration;
import com.jdaplug.plugins.JavaPlugin;

public class Vault extends JavaPlugin {
    public static Vault instance;
    public static FileConfiguration config;

    @Override
    protected void onEnable() {
        // instance must be set before SQLiteConn.connect, which builds the database path from
        // getInstance(). config must be set before the commands are constructed, because their
        // constructors read it.
        instance = this;
        config = getConfig("config.yml");


        //Creating the database
        SQLiteConn.connect();
        // IF NOT EXISTS lets this run on every enable without failing once the table already
        // exists.
        SQLiteConn.update("CREATE TABLE IF NOT EXISTS Vault (" +
                "UserID VARCHAR(120) NOT NULL, " +
                "GuildID VARCHAR(120) NOT NULL, " +
                "Count BIGINT(17) DEFAULT 0" +
                ");");

        JDAPlug.registerEvents(
                new Coins(),
                new CoinsAdd(),
                new CoinsRemove()
        );
    }


    @Override
    protected void onDisable() {

    }

    public static Vault getInstance() {
        return instance;
    }
}
