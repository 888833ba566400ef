package com.Zalrotor.Vault;

import com.Zalrotor.Vault.api.VaultAPI;
import com.Zalrotor.Vault.db.SQLite;
import com.Zalrotor.Vault.db.SQLiteConn;
import com.jdaplug.JDAPlug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import net.dv8tion.jda.api.entities.Member;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each use of the plugin, in the stand-in host as the README starts it. Names carry this run's
 * suffix, so nothing is left over from an earlier run.
 */
class VaultTest {
    /**
     * Base 36 keeps the suffix short and free of whitespace, so it survives the host's split on
     * whitespace and stays valid inside a table name.
     */
    private static final String RUN = Long.toString(System.nanoTime(), 36);

    /**
     * Starts the host, types these lines on its console and stops it; returns what it printed.
     */
    private static String console(String... lines) throws Exception {
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // With no "stop" line, the host's loop ends at the end of this input instead.
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
        // Autoflush, so every println is in the buffer when main returns.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            JDAPlug.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static Member member(String name) {
        // Fails with IndexOutOfBoundsException unless a console line has already named this
        // member, because members join the guild only then.
        return JDAPlug.getJDA().getGuilds().get(0).getMembersByName(name, false).get(0);
    }

    @Test
    void startWritesConfigCreatesTableAndRegistersCommands() throws Exception {
        // "stop" ends the console at once, so only startup output is captured.
        String printed = console("stop");
        assertTrue(new File("plugins/Vault/config.yml").isFile());
        assertTrue(SQLite.tableExists("Vault"));
        // Startup prints one "Slash command /name [option:TYPE, ...], default permission ..." line
        // per registered command; only substrings are checked.
        assertTrue(printed.contains("/vault [member:USER]"), printed);
        assertTrue(printed.contains("/coinsadd [member:USER, coins:NUMBER], default permission [ADMINISTRATOR]"), printed);
        assertTrue(printed.contains("/coinsremove [member:USER, coins:NUMBER]"), printed);
    }

    @Test
    void ownAndOtherMembersBalanceEmbeds() throws Exception {
        String alice = "alice" + RUN;
        // The admin's /coinsadd runs first and makes alice a member holding 10 coins; the last
        // line fails in the host, which prints the exception as "Error: ...", and is last because
        // no "stop" follows.
        String printed = console("@admin /coinsadd member:@" + alice + " coins:10",
                "@" + alice + " /vault", "@bob /vault member:@" + alice, "@bob /vault member:@&mods");
        // The colour comes from CommandSender's #%06X form of the embed's RGB.
        assertTrue(printed.contains("title: Your coins\n  description: You have 10.0 coins\n  color: #F1C40F\n  footer: Vault\n"), printed);
        assertTrue(printed.contains("title: Coins of " + alice + "\n  description: " + alice + " has 10.0 coins\n  color: #3498DB\n"
                + "  footer: Asked about " + alice + " (https://cdn.discordapp.com/embed/avatars/0.png)"), printed);
        // Discord offers no role for a member option.
        assertTrue(printed.endsWith("Error: Option member takes no role\n"), printed);
    }

    @Test
    void addThenRemoveCoins() throws Exception {
        String carol = "carol" + RUN;
        // 10 added minus 2.5 removed gives the 7.5 checked below.
        String printed = console("@admin /coinsadd member:@" + carol + " coins:10",
                "@admin /coinsremove member:@" + carol + " coins:2.5", "@" + carol + " /vault",
                "@admin /coinsadd member:@&mods coins:1", "@admin /coinsremove member:@&mods coins:1");
        assertTrue(printed.contains("Added 10.0 coins to " + member(carol).getAsMention()), printed);
        assertTrue(printed.contains("Removed 2.5 coins from " + member(carol).getAsMention()), printed);
        // Both role mentions fail, so the two error lines follow the embed directly.
        assertTrue(printed.contains("You have 7.5 coins\n  color: #F1C40F\n  footer: Vault\n"
                + "Error: Option member takes no role\nError: Option member takes no role\n"), printed);
    }

    @Test
    void balancesForOtherPlugins() throws Exception {
        String dave = "dave" + RUN;
        // This run makes dave a member; a name never given coins reads 0.0.
        console("@" + dave + " /vault", "stop");
        Member member = member(dave);
        assertEquals(0.0, VaultAPI.getCoins(member));
        VaultAPI.setCoins(member, 4);
        assertEquals(4.0, VaultAPI.getCoins(member));
        VaultAPI.addCoins(member, 1.5);
        // 4 + 1.5 − 2 = 3.5.
        VaultAPI.removeCoins(member, 2);
        assertEquals(3.5, VaultAPI.getCoins(member));
    }

    @Test
    void balanceFromTheConsole() throws Exception {
        String erin = "erin" + RUN;
        // The upper-case username and the lower-case guild name still match.
        String printed = console("@admin /coinsadd member:@" + erin + " coins:3", "vault " + erin.toUpperCase(),
                "vault zed" + RUN, "vault", "vault " + erin + " " + JDAPlug.GUILD_NAME.toLowerCase(), "vault " + erin + " Nowhere");
        // skip(4) drops the startup lines printed before the first reply, so the rest must match
        // exactly and in order.
        assertEquals(List.of("Added 3.0 coins to " + member(erin).getAsMention(),
                "The member " + erin + " has 3.0 coins!",
                "No member found with the username zed" + RUN,
                "Use: vault <username> or vault <username> <guild name>",
                "The member " + erin + " has 3.0 coins!",
                "No guilds found"), printed.lines().skip(4).toList());
    }

    @Test
    void tablesForOtherPlugins() throws Exception {
        // One host run so the plugin has started before SQLite is used directly.
        console("stop");
        String table = "Scores" + RUN;
        assertFalse(SQLite.tableExists(table));
        SQLite.createTable(table, "Name VARCHAR(40), Score INTEGER");
        assertTrue(SQLite.tableExists(table));
        SQLiteConn.update("INSERT INTO " + table + " (Name, Score) VALUES (?, ?)", "frank", 12);
        List<Object> rows = SQLiteConn.query("SELECT Name, Score AS s FROM " + table + " WHERE Name=?", "frank");
        // Each row comes back as a HashMap keyed by column label, so the alias s, not Score, is
        // the key.
        HashMap<String, Object> row = (HashMap<String, Object>) rows.get(0);
        assertEquals(1, rows.size());
        assertEquals("frank", row.get("Name"));
        // Compared as an Integer, so an INTEGER column is read back as Integer.
        assertEquals(12, row.get("s"));
    }
}
