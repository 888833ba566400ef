/*
 * Keeps a coin count for each member in the Vault table, in one row keyed by user ID and guild ID.
 * createStats inserts a zero row when none exists. addCoins and setCoins call it first so their
 * UPDATE finds a row, and getCoins reads the first matching row, returning 0.0 when there is none.
 */
package com.Zalrotor.Vault.economy;

import com.Zalrotor.Vault.db.SQLiteConn;

import java.util.HashMap;
import java.util.List;

import net.dv8tion.jda.api.entities.Member;

public class EconomyController {

    // Create stats
    public void createStats(Member member) {

        List<Object> results = SQLiteConn.query(
            "SELECT * FROM `Vault` WHERE UserID=? AND GuildID=?",
            member.getUser().getId(), member.getGuild().getId());
        // A row for this user and guild already exists, so no second row is added.
        if (!results.isEmpty()) {
            return;
        }

        SQLiteConn.update(
            "INSERT INTO `Vault` (UserID, GuildID, Count) VALUES (?, ?, ?)",
            member.getUser().getId(), member.getGuild().getId(), 0);

    }

    // Get coins
    public double getCoins(Member member) {
        List<Object> results = SQLiteConn.query(
            "SELECT * FROM `Vault` WHERE UserID=? AND GuildID=?",
            member.getUser().getId(), member.getGuild().getId());

        if (results.isEmpty()) {
            return 0.0;
        }

        HashMap<String, Object> hm = (HashMap<String, Object>) results.get(0);
        // Reading Count as a Number lets an integer or a real value convert, so a stored 0 becomes
        // 0.0.
        return ((Number) hm.get("Count")).doubleValue();
    }

    // Add coins
    public void addCoins(Member member, double amount) {
        createStats(member);
        // The amount is added to the stored value, so a Count of 5 with an amount of 2.5 gives
        // 7.5, and a negative amount subtracts.
        SQLiteConn.update(
            "UPDATE `Vault` SET Count=Count+" + amount
                + " WHERE UserID=? AND GuildID=?",
            member.getUser().getId(), member.getGuild().getId());
    }

    // Set coins
    public void setCoins(Member member, double amount) {
        createStats(member);
        SQLiteConn.update(
            "UPDATE `Vault` SET Count=? WHERE UserID=? AND GuildID=?",
            amount, member.getUser().getId(), member.getGuild().getId());
    }

}
